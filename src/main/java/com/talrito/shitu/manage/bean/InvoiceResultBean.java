/*
 * Holds one parsed VAT invoice reply: an error code and, on success, a WordsResultBean of header,
 * party, amount and signature fields kept as text, plus a list of per-line tax entries. The only
 * logic is getFirstCommodityTaxWord, which picks one entry from that list and falls back to an
 * empty string so a screen can show it without null checks. Check error_code before touching
 * words_result. Keep field names spelled as they are, because the mapping depends on them.
 */
package com.talrito.shitu.manage.bean;

import java.util.List;

/**
 * Reply of ocr/v1/vat_invoice. error_code stays null unless the reply is an error, and
 * words_result is then null.
 */
public class InvoiceResultBean {

    /**
     * Boxed Integer so an absent key stays null instead of reading as 0, which keeps the null test
     * on error_code meaningful.
     */
    private Integer error_code;
    /**
     * No initializer, so it is null both for an error reply and for any reply that lacks the key.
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
     * Field names equal the reply's PascalCase keys, so Gson maps them as they are
     * (AmountInFiguers is spelled as the reply spells it).
     */
    public static class WordsResultBean {

        /**
         * Every value, amounts and dates included, is kept as the reply's raw text. Nothing here
         * parses, trims or validates it, so a caller that needs a number must parse it and handle
         * the failure itself.
         */
        private String InvoiceType;
        private String InvoiceTypeOrg;
        private String InvoiceNum;
        private String MachineCode;
        private String InvoiceCode;
        private String CheckCode;
        private String InvoiceDate;
        private String PurchaserName;
        private String PurchaserRegisterNum;
        private String PurchaserAddress;
        private String PurchaserBank;
        private String Password;
        private String SellerName;
        private String SellerRegisterNum;
        private String SellerAddress;
        private String SellerBank;
        private String Remarks;
        /**
         * TotalAmount, AmountInWords and AmountInFiguers are separate strings with no check that
         * they agree; each getter returns exactly what its own key held.
         */
        private String TotalAmount;
        /**
         * Null when the key is missing, and possibly empty when present. getCommodityTax() hands
         * out this same list, not a copy.
         */
        private List<CommodityTaxBean> CommodityTax;
        private String AmountInWords;
        private String AmountInFiguers;
        private String Payee;
        private String Checker;
        private String NoteDrawer;

        /**
         * The accessors below read or write their field directly with no conversion or default, so
         * a key absent from the reply reads back as null.
         */
        public String getInvoiceType() {
            return InvoiceType;
        }

        public void setInvoiceType(String InvoiceType) {
            this.InvoiceType = InvoiceType;
        }

        public String getInvoiceTypeOrg() {
            return InvoiceTypeOrg;
        }

        public void setInvoiceTypeOrg(String InvoiceTypeOrg) {
            this.InvoiceTypeOrg = InvoiceTypeOrg;
        }

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public void setInvoiceNum(String InvoiceNum) {
            this.InvoiceNum = InvoiceNum;
        }

        public String getMachineCode() {
            return MachineCode;
        }

        public void setMachineCode(String MachineCode) {
            this.MachineCode = MachineCode;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String InvoiceCode) {
            this.InvoiceCode = InvoiceCode;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public void setCheckCode(String CheckCode) {
            this.CheckCode = CheckCode;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public void setPurchaserName(String PurchaserName) {
            this.PurchaserName = PurchaserName;
        }

        public String getPurchaserRegisterNum() {
            return PurchaserRegisterNum;
        }

        public void setPurchaserRegisterNum(String PurchaserRegisterNum) {
            this.PurchaserRegisterNum = PurchaserRegisterNum;
        }

        public String getPurchaserAddress() {
            return PurchaserAddress;
        }

        public void setPurchaserAddress(String PurchaserAddress) {
            this.PurchaserAddress = PurchaserAddress;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public void setPurchaserBank(String PurchaserBank) {
            this.PurchaserBank = PurchaserBank;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String SellerName) {
            this.SellerName = SellerName;
        }

        public String getSellerRegisterNum() {
            return SellerRegisterNum;
        }

        public void setSellerRegisterNum(String SellerRegisterNum) {
            this.SellerRegisterNum = SellerRegisterNum;
        }

        public String getSellerAddress() {
            return SellerAddress;
        }

        public void setSellerAddress(String SellerAddress) {
            this.SellerAddress = SellerAddress;
        }

        public String getSellerBank() {
            return SellerBank;
        }

        public void setSellerBank(String SellerBank) {
            this.SellerBank = SellerBank;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public List<CommodityTaxBean> getCommodityTax() {
            return CommodityTax;
        }

        /**
         * The first commodity tax entry's word, the only one the result screens show; "" when the
         * list is empty or missing.
         */
        public String getFirstCommodityTaxWord() {
            // Checks for null before isEmpty() so a reply without the key does not throw. Example:
            // entries with words "A" then "B" give "A", and an empty or null list gives "". A
            // first entry whose word key was absent gives null, not "", because only the list
            // itself is checked.
            return CommodityTax == null || CommodityTax.isEmpty() ? "" : CommodityTax.get(0).getWord();
        }

        public void setCommodityTax(List<CommodityTaxBean> CommodityTax) {
            this.CommodityTax = CommodityTax;
        }

        public String getAmountInWords() {
            return AmountInWords;
        }

        public void setAmountInWords(String AmountInWords) {
            this.AmountInWords = AmountInWords;
        }

        /**
         * The getter can be renamed freely, but renaming the field, even to correct its spelling,
         * stops it from being filled from the reply.
         */
        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public void setAmountInFiguers(String AmountInFiguers) {
            this.AmountInFiguers = AmountInFiguers;
        }

        public String getPayee() {
            return Payee;
        }

        public void setPayee(String Payee) {
            this.Payee = Payee;
        }

        public String getChecker() {
            return Checker;
        }

        public void setChecker(String Checker) {
            this.Checker = Checker;
        }

        public String getNoteDrawer() {
            return NoteDrawer;
        }

        public void setNoteDrawer(String NoteDrawer) {
            this.NoteDrawer = NoteDrawer;
        }

        /**
         * One goods line's tax entry; only word is read.
         */
        public static class CommodityTaxBean {

            /**
             * Null when the entry has no word key, and that null passes straight through
             * getFirstCommodityTaxWord.
             */
            private String word;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }
    }
}
