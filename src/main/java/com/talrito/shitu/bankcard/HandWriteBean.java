/*
 * Plain data holder for the line-based text recognition replies: error_code is a null Integer on
 * success, and there is one WordsResultBean per recognised line, in the reply's order.
 */
package com.talrito.shitu.bankcard;

import java.util.List;

/**
 * Reply of ocr/v1/handwriting, and also of ocr/v1/accurate_basic. error_code stays null unless
 * the reply is an error, and words_result is then null.
 */
public class HandWriteBean {

    private Integer error_code;
    /**
     * Joining each element's words in list order rebuilds the recognised text line by line.
     */
    private List<WordsResultBean> words_result;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    /**
     * One recognised line of text.
     */
    public static class WordsResultBean {

        private String words;

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
