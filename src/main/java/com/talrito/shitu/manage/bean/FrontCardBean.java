/*
 * Holds one parsed front-side ID card reply: an error code and, on success, a WordsResultBean of
 * six WordsBean fields. A non-null error_code means words_result is null, so test the code before
 * calling getWords_result(). The class has no behaviour beyond its accessors. Everything it
 * carries comes from reply keys that must match the field names exactly.
 */
package com.talrito.shitu.manage.bean;

import com.talrito.shitu.bankcard.WordsBean;

/**
 * Reply of ocr/v1/idcard for the front side. error_code stays null unless the reply is an
 * error, and words_result is then null.
 */
public class FrontCardBean {

    /**
     * Boxed so that an absent key reads as null; a primitive int would read 0 and look the same as
     * a reply that sent 0.
     */
    private Integer error_code;
    private WordsResultBean words_result;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    /**
     * The JSON keys are the Chinese field names; a field the reply leaves out stays an empty
     * WordsBean, so every other field still reads.
     */
    public static class WordsResultBean {

        /**
         * Every field starts as a fresh WordsBean, so a getter returns null only after a setter
         * has stored null.
         */
        private WordsBean 姓名 = new WordsBean();
        private WordsBean 性别 = new WordsBean();
        private WordsBean 民族 = new WordsBean();
        private WordsBean 出生 = new WordsBean();
        private WordsBean 住址 = new WordsBean();
        private WordsBean 公民身份号码 = new WordsBean();

        public WordsBean get姓名() {
            return 姓名;
        }

        public void set姓名(WordsBean 姓名) {
            this.姓名 = 姓名;
        }

        public WordsBean get性别() {
            return 性别;
        }

        public void set性别(WordsBean 性别) {
            this.性别 = 性别;
        }

        public WordsBean get民族() {
            return 民族;
        }

        public void set民族(WordsBean 民族) {
            this.民族 = 民族;
        }

        public WordsBean get出生() {
            return 出生;
        }

        public void set出生(WordsBean 出生) {
            this.出生 = 出生;
        }

        public WordsBean get住址() {
            return 住址;
        }

        public void set住址(WordsBean 住址) {
            this.住址 = 住址;
        }

        public WordsBean get公民身份号码() {
            return 公民身份号码;
        }

        public void set公民身份号码(WordsBean 公民身份号码) {
            this.公民身份号码 = 公民身份号码;
        }
    }
}
