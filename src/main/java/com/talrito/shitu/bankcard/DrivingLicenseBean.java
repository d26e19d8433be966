/*
 * Plain data holder for the driving-licence recognition reply. words_result is one object whose
 * fields are named after the reply's Chinese keys, each a WordsBean carrying the recognised text.
 * Every field starts as a new WordsBean, so calling getX().getWords() on a field the reply omitted
 * gives "" rather than a NullPointerException. Only a setter call with null removes that
 * guarantee.
 */
package com.talrito.shitu.bankcard;

/**
 * Reply of ocr/v1/driving_license. error_code stays null unless the reply is an error, and
 * words_result is then null.
 */
public class DrivingLicenseBean {

    private Integer error_code;
    /**
     * Stays null on an error reply, so test error_code or this field before calling its getters.
     */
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
         * Each getter returns the held WordsBean object itself, so changing its words changes what
         * later reads see.
         */
        private WordsBean 姓名 = new WordsBean();
        private WordsBean 性别 = new WordsBean();
        private WordsBean 国籍 = new WordsBean();
        private WordsBean 住址 = new WordsBean();
        private WordsBean 出生日期 = new WordsBean();
        private WordsBean 初次领证日期 = new WordsBean();
        private WordsBean 准驾车型 = new WordsBean();
        private WordsBean 有效期限 = new WordsBean();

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

        public WordsBean get国籍() {
            return 国籍;
        }

        public void set国籍(WordsBean 国籍) {
            this.国籍 = 国籍;
        }

        public WordsBean get住址() {
            return 住址;
        }

        public void set住址(WordsBean 住址) {
            this.住址 = 住址;
        }

        public WordsBean get出生日期() {
            return 出生日期;
        }

        public void set出生日期(WordsBean 出生日期) {
            this.出生日期 = 出生日期;
        }

        public WordsBean get初次领证日期() {
            return 初次领证日期;
        }

        public void set初次领证日期(WordsBean 初次领证日期) {
            this.初次领证日期 = 初次领证日期;
        }

        public WordsBean get准驾车型() {
            return 准驾车型;
        }

        public void set准驾车型(WordsBean 准驾车型) {
            this.准驾车型 = 准驾车型;
        }

        public WordsBean get有效期限() {
            return 有效期限;
        }

        public void set有效期限(WordsBean 有效期限) {
            this.有效期限 = 有效期限;
        }
    }
}
