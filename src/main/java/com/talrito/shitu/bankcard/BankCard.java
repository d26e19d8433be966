/*
 * Plain data holder for the bank-card recognition reply, with fields named after the reply's keys.
 * The Integer error_code is null on success, and result holds a single card rather than a list.
 */
package com.talrito.shitu.bankcard;

/**
 * Reply of ocr/v1/bankcard. error_code stays null unless the reply is an error, and result is
 * then null.
 */
public class BankCard {

    private Integer error_code;
    /**
     * null whenever error_code is set, so check error_code before reading any card field.
     */
    private ResultBean result;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * bank_card_type is an int, so a reply without it reads as 0.
     */
    public static class ResultBean {

        private String bank_name;
        private String bank_card_number;
        private int bank_card_type;
        /**
         * valid_date and the other strings stay null when omitted, unlike bank_card_type.
         */
        private String valid_date;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_card_number() {
            return bank_card_number;
        }

        public void setBank_card_number(String bank_card_number) {
            this.bank_card_number = bank_card_number;
        }

        public int getBank_card_type() {
            return bank_card_type;
        }

        public void setBank_card_type(int bank_card_type) {
            this.bank_card_type = bank_card_type;
        }

        public String getValid_date() {
            return valid_date;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }
    }
}
