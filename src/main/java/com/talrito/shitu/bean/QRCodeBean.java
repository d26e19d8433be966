/*
 * Gson-filled reply of QR code recognition: either an error code, or a list of decoded codes, each
 * with its strings.
 */
package com.talrito.shitu.bean;

import java.util.List;

/**
 * Reply of ocr/v1/qrcode. error_code stays null unless the reply is an error, and codes_result is
 * then null.
 */
public class QRCodeBean {

    /**
     * Integer rather than int, so absence stays null and can be told apart from a real error code.
     */
    private Integer error_code;
    private List<CodesResultBean> codes_result;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public List<CodesResultBean> getCodes_result() {
        return codes_result;
    }

    public void setCodes_result(List<CodesResultBean> codes_result) {
        this.codes_result = codes_result;
    }

    /**
     * One decoded code; text holds its decoded strings.
     */
    public static class CodesResultBean {

        private List<String> text;

        public List<String> getText() {
            return text;
        }

        public void setText(List<String> text) {
            this.text = text;
        }
    }
}
