/*
 * One unit of sentences: the shared unit fields plus an ordered list of items, each holding
 * English and Chinese text, an audio path, and a slot for the score once the sentence is scored.
 * XmlSSoundSentenceData fills it by adding items one at a time through setSentenceItem.
 */
package xyh.lordetra.extprovision.ssound.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import xyh.lordetra.extprovision.ssound.base.SSoundResult;

public class SSoundSentenceData extends SSoundContentData {
    /**
     * Null until an item is added or a list is set.
     */
    private List<SentenceItem> sentenceList;
    public static class SentenceItem{
        private String English;//English
        private String Chinese;//Chinese
        private String Sound;// Path
        /**
         * Empty until the sentence has been scored.
         */
        private SSoundResult Result;
        /**
         * Extra data owned by the caller; not used by equality or hashing.
         */
        private Object object;

        public void setEnglish(String english) {
            English = english;
        }

        public void setChinese(String chinese) {
            Chinese = chinese;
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

        public String getEnglish() {
            return English;
        }

        public String getChinese() {
            return Chinese;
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

        /**
         * Two items are equal when their English text matches, even if Chinese, sound, result or
         * extra data differ; two items with null English are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SentenceItem that = (SentenceItem) o;
            return Objects.equals(English, that.English);
        }

        @Override
        public int hashCode() {
            // Hashes only English, keeping it consistent with equals.
            return Objects.hash(English);
        }
    }

    public void setSentenceList(ArrayList<SentenceItem> sentenceList) {
        this.sentenceList = sentenceList;
    }

    /**
     * Appends even when an equal item is already present, so the list can hold duplicate
     * sentences.
     */
    public void setSentenceItem(SentenceItem sentenceItem){
        if (sentenceList == null) sentenceList = new ArrayList<>();
        sentenceList.add(sentenceItem);
    }

    public List<SentenceItem> getSentenceList() {
        return sentenceList;
    }
}
