/*
 * Carries one parsed back-side ID card reply as plain accessors with no logic of its own. Read
 * getError_code() first, because a non-null value means getWords_result() returns null and must
 * not be dereferenced. On a good reply, the nested WordsResultBean exposes three WordsBean fields.
 * None of them is ever null unless a setter is handed null.
 */
package com.talrito.shitu.manage.bean;

import com.talrito.shitu.bankcard.WordsBean;

/**
 * Reply of ocr/v1/idcard for the back side. error_code stays null unless the reply is an
 * error, and words_result is then null.
 */
public class BackIdCardBean {

    /**
     * Boxed Integer, not int, so an absent key stays null instead of reading as 0, which keeps the
     * null test meaningful.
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

        private WordsBean 签发日期 = new WordsBean();
        private WordsBean 失效日期 = new WordsBean();
        private WordsBean 签发机关 = new WordsBean();

        public WordsBean get签发日期() {
            return 签发日期;
        }

        public void set签发日期(WordsBean 签发日期) {
            this.签发日期 = 签发日期;
        }

        public WordsBean get失效日期() {
            return 失效日期;
        }

        public void set失效日期(WordsBean 失效日期) {
            this.失效日期 = 失效日期;
        }

        public WordsBean get签发机关() {
            return 签发机关;
        }

        public void set签发机关(WordsBean 签发机关) {
            this.签发机关 = 签发机关;
        }
    }
}
