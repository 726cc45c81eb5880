/*
 * One unit of words: the shared unit fields plus an ordered list of items, each holding the word,
 * its explanation, phonetic text, audio path and a slot for the score. Items are added one at a
 * time through setWordItem, which creates the list on first use.
 */
package xyh.lordetra.extprovision.ssound.data;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.ssound.base.SSoundResult;

public class SSoundWordData extends SSoundContentData{
    private List<WordItem> wordItemList;

    /**
     * Does not override equals or hashCode, so two items are equal only when they are the same
     * object, unlike SentenceItem.
     */
    public static class WordItem{
        private String Word;//Word
        private String Explain;//Explain
        private String Phonetic;//Phonetic
        private String Sound;// Sound
        private SSoundResult Result;//调用语音识别后的结果
        private Object object;//辅助数据

        public void setWord(String word) {
            Word = word;
        }

        public void setPhonetic(String phonetic) {
            Phonetic = phonetic;
        }

        public void setExplain(String explain) {
            Explain = explain;
        }

        public void setSound(String sound) {
            Sound = sound;
        }

        public void setResult(SSoundResult result) {
            Result = result;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public String getWord() {
            return Word;
        }

        public String getExplain() {
            return Explain;
        }

        public String getPhonetic() {
            return Phonetic;
        }

        public String getSound() {
            return Sound;
        }

        public SSoundResult getResult() {
            return Result;
        }

        public Object getObject() {
            return object;
        }
    }

    /**
     * Keeps the given list itself; later setWordItem calls append to it.
     */
    public void setWordItemList(ArrayList<WordItem> wordItemList) {
        this.wordItemList = wordItemList;
    }

    /**
     * Appends without checking for duplicates; the list is null until the first add or set.
     */
    public void setWordItem(WordItem wordItem){
        if (wordItemList == null) wordItemList = new ArrayList<>();
        wordItemList.add(wordItem);
    }

    public List<WordItem> getWordItemList() {
        return wordItemList;
    }
}
