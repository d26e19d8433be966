/*
 * Plain data holder for the vehicle-licence recognition reply, built like DrivingLicenseBean: one
 * words_result object whose ten fields carry the reply's Chinese keys. Each field starts as a new
 * WordsBean, so a field missing from the reply reads as "" through getX().getWords(). 住址 appears
 * here and in DrivingLicenseBean with the same type, so code that reads an address works the same
 * way on either.
 */
package com.talrito.shitu.bankcard;

/**
 * Reply of ocr/v1/vehicle_license. error_code stays null unless the reply is an error, and
 * words_result is then null.
 */
public class VehicleLicenseBean {

    private Integer error_code;
    /**
     * null on an error reply; read error_code before touching any field getter.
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
         * Fields carry the reply's key names exactly; renaming one would stop that key from being
         * filled and leave it reading as "".
         */
        private WordsBean 所有人 = new WordsBean();
        private WordsBean 车辆识别代号 = new WordsBean();
        private WordsBean 住址 = new WordsBean();
        private WordsBean 发证日期 = new WordsBean();
        private WordsBean 品牌型号 = new WordsBean();
        private WordsBean 车辆类型 = new WordsBean();
        private WordsBean 使用性质 = new WordsBean();
        private WordsBean 发动机号码 = new WordsBean();
        /**
         * The getters return the held WordsBean itself, so its words can be read or changed in
         * place.
         */
        private WordsBean 号牌号码 = new WordsBean();
        private WordsBean 注册日期 = new WordsBean();

        public WordsBean get所有人() {
            return 所有人;
        }

        public void set所有人(WordsBean 所有人) {
            this.所有人 = 所有人;
        }

        public WordsBean get车辆识别代号() {
            return 车辆识别代号;
        }

        public void set车辆识别代号(WordsBean 车辆识别代号) {
            this.车辆识别代号 = 车辆识别代号;
        }

        public WordsBean get住址() {
            return 住址;
        }

        public void set住址(WordsBean 住址) {
            this.住址 = 住址;
        }

        public WordsBean get发证日期() {
            return 发证日期;
        }

        public void set发证日期(WordsBean 发证日期) {
            this.发证日期 = 发证日期;
        }

        public WordsBean get品牌型号() {
            return 品牌型号;
        }

        public void set品牌型号(WordsBean 品牌型号) {
            this.品牌型号 = 品牌型号;
        }

        public WordsBean get车辆类型() {
            return 车辆类型;
        }

        public void set车辆类型(WordsBean 车辆类型) {
            this.车辆类型 = 车辆类型;
        }

        public WordsBean get使用性质() {
            return 使用性质;
        }

        public void set使用性质(WordsBean 使用性质) {
            this.使用性质 = 使用性质;
        }

        public WordsBean get发动机号码() {
            return 发动机号码;
        }

        public void set发动机号码(WordsBean 发动机号码) {
            this.发动机号码 = 发动机号码;
        }

        public WordsBean get号牌号码() {
            return 号牌号码;
        }

        public void set号牌号码(WordsBean 号牌号码) {
            this.号牌号码 = 号牌号码;
        }

        public WordsBean get注册日期() {
            return 注册日期;
        }

        public void set注册日期(WordsBean 注册日期) {
            this.注册日期 = 注册日期;
        }
    }
}
