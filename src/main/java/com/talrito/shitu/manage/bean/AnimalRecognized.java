/*
 * Gson-filled reply of animal recognition: either an error code or a list of guesses. Each guess
 * is a name with optional encyclopedia text and an image URL. toString reduces the reply to the
 * error code and the guess names for logging.
 */
package com.talrito.shitu.manage.bean;

import java.util.List;

/**
 * Reply of image-classify/v1/animal. error_code stays null unless the reply is an error, and
 * result is then null.
 */
public class AnimalRecognized {

    /**
     * Integer so that absence stays null instead of defaulting to 0.
     */
    private Integer error_code;
    private List<ResultBean> result;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * For the log: the error code and the names of the guesses, e.g.
     * "AnimalRecognized{error_code=null, result=[熊猫]}".
     */
    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        // A missing list prints as null, while an empty list prints as [].
        if (result == null) {
            names.append("null");
        } else {
            names.append('[');
            for (int i = 0; i < result.size(); i++) {
                if (i > 0) {
                    names.append(", ");
                }
                ResultBean bean = result.get(i);
                // The conditional is typed String, so a null entry or a null name appends the text
                // null; guesses 熊猫 and a null entry give [熊猫, null].
                names.append(bean == null ? null : bean.name);
            }
            names.append(']');
        }
        // String concatenation prints a null error_code as null.
        return "AnimalRecognized{error_code=" + error_code + ", result=" + names + "}";
    }

    /**
     * One guess; baike_info is null when the reply carries no encyclopedia entry for it.
     */
    public static class ResultBean {

        private String name;
        private BaikeInfoBean baike_info;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BaikeInfoBean getBaike_info() {
            return baike_info;
        }

        public void setBaike_info(BaikeInfoBean baike_info) {
            this.baike_info = baike_info;
        }

        public static class BaikeInfoBean {

            private String description;
            /**
             * Kept as received; nothing here loads or checks the URL.
             */
            private String image_url;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }
}
