/*
 * Builds a result row that shows a score badge and the result text. The constructor inflates the
 * layout at once. getScoreLevel picks both the badge background and the text color from the score.
 * It stores the color in textColor, so it has to run before the color is applied to the content
 * text.
 */
package xyh.lordetra.extprovision.ssound.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import xyh.lordetra.extprovision.ssound.R;

public class SSoundResultItemView {
  private Context context;
  private String result;
  private int score;
  private View view;
  private int textColor;

  public SSoundResultItemView(Context context, String result, int score) {
    this.context = context;
    this.result = result;
    this.score = score;
    initView();
  }

  public View getResultView() {
    return view;
  }

  private void initView() {
    view = LayoutInflater.from(context).inflate(R.layout.ssitem_ssound_result, null);
    TextView txtViewScoreLevelTV = view.findViewById(R.id.txt_view_score_level);
    txtViewScoreLevelTV.setBackgroundResource(getScoreLevel(context.getResources(), score));
    // Concatenating with "" makes this a string, so the CharSequence overload of setText is used,
    // not the resource-id one.
    txtViewScoreLevelTV.setText("" + score);

    TextView txtViewContentTV = view.findViewById(R.id.txt_view_score_text);
    txtViewContentTV.setTextColor(textColor);
    txtViewContentTV.setText(result);
  }

  /**
   * Score bands: 80 and above uses bg_02 and color 02, 60 to 79 uses bg_01 and color 01, and below
   * 60 uses bg_00 and color 00. Example: a score of 75 fails the first check, passes 60 <= 75, and
   * gets bg_01.
   */
  private int getScoreLevel(Resources resources, int score) {
    int level = R.mipmap.ssound_score_bg_00;
    if (80 <= score) {
      textColor = resources.getColor(R.color.ssresult_content_02);
      level = R.mipmap.ssound_score_bg_02;
    } else if (60 <= score) {
      textColor = resources.getColor(R.color.ssresult_content_01);
      level = R.mipmap.ssound_score_bg_01;
    } else {
      textColor = resources.getColor(R.color.ssresult_content_00);
    }
    return level;
  }
}
