/*
 * Runs image recognition jobs against a remote HTTP service, each on a new thread of its own, and
 * reports outcomes through one shared ResultImp listener. Every job reads the image at
 * CurrentImgPath.imgPath (the invoice job may send a URL instead), Base64-encodes and URL-encodes
 * it into a form body, and posts it with one of the AuthToken values. It then parses the JSON
 * reply with Gson into a bean specific to that job. A non-null error code or any thrown exception
 * goes to error, otherwise result is called, both tagged with one of the CODE_ constants. Most
 * successful jobs also call HistoryManager.postFile when a CurrentHistoryType field is empty, and
 * setResultImp must run before any job starts.
 */
package com.talrito.shitu.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.talrito.shitu.activity.history.CurrentHistoryType;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bankcard.AllBean;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.HandWriteBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.bean.QRCodeBean;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.BackIdCardBean;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.test.FileUtils;
import com.talrito.shitu.view.CurrentImgPath;

import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

/**
 * Single shared instance whose job methods return at once; because callbacks fire on worker
 * threads, a listener that touches views has to switch to the Android main thread itself.
 */
public class SDKManager {

    /**
     * Tags passed as the code argument of ResultImp callbacks so one listener can tell which job
     * finished; each job method reports under exactly one of them, for example
     * recognizeVehicleLicense always uses VEHICE_LICENCE.
     */
    public static final String CODE_ALL = "CODE_ALL";
    public static final String CODE_BANK = "CODE_BANK";
    public static final String VEHICE_LICENCE = "VEHICE_LICENCE";
    public static final String DRIVING_LICENSE = "DRIVING_LICENSE";
    public static final String CODE_ANIMAL = "CODE_ANIMAL";
    public static final String CODE_PLANT = "CODE_PLANT";
    public static final String CODE_HANDWRITE = "CODE_HANDWRITE";
    public static final String CODE_FACE = "CODE_FACE";
    public static final String CODE_QRCODE = "CODE_QRCODE";
    public static final String CODE_IDCARD = "CODE_IDCARD";
    public static final String CODE_INVOICE = "CODE_INVOICE";
    public static final String CODE_TAKEPHOTO = "CODE_TAKEPHOTO";


    /**
     * The one listener for every job, read when a callback fires rather than when the job starts,
     * so replacing it while a request is in flight sends that job's outcome to the new listener.
     * Jobs call it with no null check.
     */
    public ResultImp resultImp;

    private SDKManager() {

    }

    /**
     * Holder idiom: the JVM initializes this nested class, and with it INSTANCE, once, on the
     * first getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final SDKManager INSTANCE = new SDKManager();
    }

    public static final SDKManager getInstance() {
        return SingletonHolder.INSTANCE;
    }



    /**
     * General classification with AuthToken_1. Each call starts a new thread, so several calls can
     * overlap and finish in any order; all of them report under CODE_ALL.
     */
    public void recognizeAllMethodNew(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";

                    // The + "" above turns a null imgPath into the text "null", so FileUtil
                    // receives a string rather than a null reference.
                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    // URL-encoding is needed because the body is form-encoded and Base64 output
                    // can contain '+', '/' and '='; an unencoded '+' would be read back as a
                    // space.
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    // The extra baike_num field with value 1 is sent only by the general, animal
                    // and plant jobs.
                    String param = "image=" + imgParam + "&baike_num=" + "1";

                    // HttpUtil.post runs on this worker thread, so the thread that called
                    // recognizeAllMethodNew never waits for the reply.
                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general", AuthToken.AuthToken_1, param);

                    // Gson returns null for an empty reply; the getError_code call below then
                    // throws and the catch reports CODE_ALL with that exception.
                    AllBean allBean = new Gson().fromJson(result, AllBean.class);

                    Log.i("AuthToken.AuthToken_1", "run: "+result);
                    // Any error_code means failure, and the listener gets a blank Exception with
                    // no service message; the raw reply reaches only the log.
                    if (allBean.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_ALL);
                    }else {
                        resultImp.result(allBean,CODE_ALL);
                        // History is posted only when nameType_url is exactly the empty string; a
                        // null value does not match, so nothing is posted in that case.
                        if ("".equals(CurrentHistoryType.nameType_url)){
                            HistoryManager.getInstance().postFile("1","万能","1");
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(e,CODE_ALL);
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Bank card OCR under CODE_BANK, using AuthCommonToken_1 like the other OCR jobs, while the
     * classification jobs use AuthToken_1.
     */
    public void bankSearch() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Read once at the start of run, so the history check below uses this snapshot
                    // even if the shared field changes during the request.
                    String imgUrl=CurrentHistoryType.nameType_url;
                    Log.i("imgUrl_1", "run: "+imgUrl);

                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";
                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");
                    String params = "image=" + imgParam;

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard", AuthToken.AuthCommonToken_1, params);
                    BankCard bankCard = new Gson().fromJson(result, BankCard.class);
                    Log.i("33333333", "run: " + result);
                    if (bankCard.getError_code()!=null){
                        resultImp.error(new Exception(),CODE_BANK);
                    }else {
                        resultImp.result(bankCard,CODE_BANK);
                        if ("".equals(imgUrl)){
                            HistoryManager.getInstance().postFile("4","银行卡","1");
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(e,CODE_BANK);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * ID card OCR under CODE_IDCARD that posts no history. The side sent to the service and the
     * bean used to parse the reply both follow isFront, so they agree whenever namePN is "", "1"
     * or "2"; with any other value, null included, param stays empty and only the page setting
     * picks the bean.
     */
    public void cardword() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String param = "";
                    String filePath = CurrentImgPath.imgPath+"";

                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");
                    // Default side comes from the shared PageChangeManager; true leads to the
                    // front branch below.
                    boolean isFront=PageChangeManager.getInstance().getIdCardPosition();
                    // a side taken from history ("1" front, "2" back) overrides the page setting
                    String namePN= CurrentHistoryType.namePN;
                    if ("1".equals(namePN)){
                        isFront=true;
                    }else if ("2".equals(namePN)){
                        isFront=false;

                    }
                    // Example: namePN "" with the page on front sends id_card_side=front, while
                    // namePN "2" sends back whatever the page says, because isFront was forced to
                    // false above.
                    if ("".equals(CurrentHistoryType.namePN)){
                        if (isFront) {
                            param = "image=" + imgParam + "&id_card_side=" + "front";
                            Log.i("111111", "run:front ");
                        } else {
                            param = "image=" + imgParam + "&id_card_side=" + "back";
                            Log.i("111111", "run:back ");

                        }
                    }else if ("1".equals(CurrentHistoryType.namePN)){
                        param = "image=" + imgParam + "&id_card_side=" + "front";
                        Log.i("111111", "run:front ");
                    }else if ("2".equals(CurrentHistoryType.namePN)){
                        param = "image=" + imgParam + "&id_card_side=" + "back";
                        Log.i("111111", "run:back ");
                    }
                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/idcard", AuthToken.AuthCommonToken_1, param);
                    // Front and back replies have different shapes, so each side is parsed into
                    // its own bean and both report under the same code.
                    if (isFront) {
                        FrontCardBean frontCardBean = new Gson().fromJson(result, FrontCardBean.class);
                        if (frontCardBean.getError_code()!=null){
                            resultImp.error(new Exception(),CODE_IDCARD);
                        }else {
                            resultImp.result(frontCardBean,CODE_IDCARD);
                        }
                    } else {
                        BackIdCardBean backIdCardBean = new Gson().fromJson(result, BackIdCardBean.class);
                        if (backIdCardBean.getError_code()!=null){
                            resultImp.error(new Exception(),CODE_IDCARD);
                        }else {
                            resultImp.result(backIdCardBean,CODE_IDCARD);
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(e,CODE_IDCARD);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Vehicle licence OCR under VEHICE_LICENCE; history is posted when nameType_url is empty.
     */
    public void recognizeVehicleLicense() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String filePath = CurrentImgPath.imgPath+"";

                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");
                    String imgUrl=CurrentHistoryType.nameType_url;

                    String param = "image=" + imgParam;

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_license", AuthToken.AuthCommonToken_1, param);

                    // The raw reply goes to standard output here and to the log after the
                    // callbacks have run.
                    System.out.println(result);
                    VehicleLicenseBean vehicleLicenseBean = new Gson().fromJson(result, VehicleLicenseBean.class);
                    if (vehicleLicenseBean.getError_code()!=null){
                        resultImp.error(new Exception(),VEHICE_LICENCE);
                    }else {
                        resultImp.result(vehicleLicenseBean,VEHICE_LICENCE);
                        if ("".equals(imgUrl)){
                            HistoryManager.getInstance().postFile("2","行驶证","1");
                        }
                    }
                    Log.i("33333333", "run: " + result);
                } catch (Exception e) {
                    resultImp.error(e,VEHICE_LICENCE);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Driving licence OCR under DRIVING_LICENSE. Unlike the bank and vehicle jobs, its history
     * check reads nameType instead of nameType_url.
     */
    public void recognizeDrivingLicense() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";


                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam;

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/driving_license", AuthToken.AuthCommonToken_1, param);

                    System.out.println(result);
                    DrivingLicenseBean drivingLicenseBean = new Gson().fromJson(result, DrivingLicenseBean.class);
                    if (drivingLicenseBean.getError_code()!=null) {
                        resultImp.error(new Exception(),DRIVING_LICENSE);
                    }else {
                        resultImp.result(drivingLicenseBean,DRIVING_LICENSE);
                        if ("".equals(CurrentHistoryType.nameType)){
                            HistoryManager.getInstance().postFile("3","驾驶证","1");
                        }
                    }

                } catch (Exception e) {
                    resultImp.error(e,DRIVING_LICENSE);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Animal classification with AuthToken_1, reported as CODE_ANIMAL; the history check reads
     * nameType.
     */
    public void animalRecognized() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // 本地文件路径
                    String filePath =CurrentImgPath.imgPath+"";
                    Log.i("当前的路径-------", "run: "+filePath);
                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam + "&baike_num=" + "1";

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/image-classify/v1/animal", AuthToken.AuthToken_1, param);

                    AnimalRecognized animalRecognized = new Gson().fromJson(result, AnimalRecognized.class);
                    // toString runs before the error check, so a null bean throws here and ends in
                    // the catch, which logs it and reports CODE_ANIMAL.
                    Log.i("animalRecognized", "run:= " + animalRecognized.toString());
                    if (animalRecognized.getError_code()!=null){
                        resultImp.error(new Exception(),CODE_ANIMAL);
                    }else {
                        resultImp.result(animalRecognized,CODE_ANIMAL);
                        if ("".equals(CurrentHistoryType.nameType)){
                            HistoryManager.getInstance().postFile("9","鸟兽动物","1");
                        }
                    }
                } catch (Exception e) {
                    Log.i("animalRecognized22222", "run:= " + e);
                    resultImp.error(e,CODE_ANIMAL);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Plant classification with AuthToken_1 under CODE_PLANT, built the same way as the animal job
     * but with its own endpoint and history label.
     */
    public void plantRecognized() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";

                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam + "&baike_num=" + "1";

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/image-classify/v1/plant", AuthToken.AuthToken_1, param);
                    Log.i("result_plant", "run: " + result);

                    PlantRecognized plantRecognized = new Gson().fromJson(result, PlantRecognized.class);

                    if (plantRecognized.getError_code()!=null){
                        resultImp.error(new Exception(),CODE_PLANT);
                    }else {
                        resultImp.result(plantRecognized,CODE_PLANT);
                        if ("".equals(CurrentHistoryType.nameType)){
                            HistoryManager.getInstance().postFile("8","花草植物","1");
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(e,CODE_PLANT);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handwriting OCR under CODE_HANDWRITE that passes the listener a String, not a bean, built by
     * joining every recognized line.
     */
    public void handwritRecognized() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";
                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam;
                    Log.i("filePath", "run: =====" + filePath);

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/handwriting", AuthToken.AuthCommonToken_1, param);
                    HandWriteBean handWriteBean = new Gson().fromJson(result, HandWriteBean.class);
                    System.out.println(result);
                    List<HandWriteBean.WordsResultBean> words_result = handWriteBean.getWords_result();
                    // An empty word list counts as failure before the error code is read; a null
                    // list throws here and reaches the catch.
                    if (words_result.size()==0) {
                        resultImp.error(new Exception(),CODE_HANDWRITE);
                        return;
                    }
                    String word="";
                    // Lines are joined with no separator, so lines "ab" and "cd" give "abcd".
                    for (HandWriteBean.WordsResultBean w : words_result) {
                        word += w.getWords();
                    }
                    Log.i("wordnew111", "onResult: ====" + word);
                    // Reached only when at least one line came back; an error code alongside a
                    // non-empty list still yields failure.
                    if (handWriteBean.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_HANDWRITE);
                    }else {
                        resultImp.result(word,CODE_HANDWRITE);
                        if ("".equals(CurrentHistoryType.nameType)){
                            HistoryManager.getInstance().postFile("7","手写字","1");
                        }
                    }

                } catch (Exception e) {
                    // The listener gets a new empty Exception rather than e, so the real cause
                    // shows only in printStackTrace.
                    resultImp.error(new Exception(),CODE_HANDWRITE);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Body segmentation with type foreground and AuthFaceToken_1; reports CODE_FACE and posts no
     * history.
     */
    public void faceRecognized() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Calls getOutFile on the save path before anything else and discards what it
                    // returns; if that call throws, the job fails before the image is read.
                    FileUtils.getOutFile(FileUtils.saveImgSDcardPath(App.self()));
                    String filePath =CurrentImgPath.imgPath+"";

                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam  + "&type=" + "foreground";

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/image-classify/v1/body_seg", AuthToken.AuthFaceToken_1, param);

                    FaceRecognized faceRecognized = new Gson().fromJson(result, FaceRecognized.class);

                    // Returns straight after the error callback instead of using an else branch,
                    // which has the same effect.
                    if (faceRecognized.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_FACE);
                        Log.i("error", "run: 图片错误error");
                        return;
                    }
                    resultImp.result(faceRecognized,CODE_FACE);
                } catch (Exception e) {
                    resultImp.error(e,CODE_FACE);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * VAT invoice OCR under CODE_INVOICE that sends either the local image or a remote URL.
     */
    public void invoiceRecognized() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String param="";
                    // 本地文件路径
                    String filePath =CurrentImgPath.imgPath+"";
                    String imgUrl=CurrentHistoryType.nameType_url;
                    Log.i("imgUrl_1", "run: "+imgUrl);
                    // An empty nameType_url means the local image is read and sent as image;
                    // otherwise the URL itself is encoded and sent as url, and the local file is
                    // not read.
                    if ("".equals(imgUrl)) {
                        byte[] imgData = FileUtil.readFileByBytes(filePath);
                        String imgStr = Base64Util.encode(imgData);
                        String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                        param = "image=" + imgParam;
                    }else {
                        param="url="+URLEncoder.encode(imgUrl, "UTF-8");
                    }

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/vat_invoice", AuthToken.AuthCommonToken_1, param);

                    System.out.println(result);

                    InvoiceResultBean invoiceResultBean = new Gson().fromJson(result, InvoiceResultBean.class);

                    if (invoiceResultBean.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_INVOICE);
                    }else {
                        resultImp.result(invoiceResultBean,CODE_INVOICE);

                        // This history check reads nameType, not the nameType_url that chose the
                        // branch above.
                        if ("".equals(CurrentHistoryType.nameType)) {
                            HistoryManager.getInstance().postFile("10","发票","1");
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(e,CODE_INVOICE);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Accurate general OCR that mirrors handwritRecognized step for step with its own endpoint and
     * CODE_TAKEPHOTO: lines are joined with no separator, an empty list is a failure, and the
     * caught exception is replaced by a new one.
     */
    public void takePhotoGetText() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 本地文件路径
                    String filePath = CurrentImgPath.imgPath+"";

                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam;
                    Log.i("filePath", "run: =====" + filePath);

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic", AuthToken.AuthCommonToken_1, param);
                    HandWriteBean handWriteBean = new Gson().fromJson(result, HandWriteBean.class);
                    System.out.println(result);
                    List<HandWriteBean.WordsResultBean> words_result = handWriteBean.getWords_result();
                    if (words_result.size()==0) {
                        resultImp.error(new Exception(),CODE_TAKEPHOTO);
                        return;
                    }
                    String word="";
                    for (HandWriteBean.WordsResultBean w : words_result) {
                        word += w.getWords();
                    }
                    Log.i("wordnew111", "onResult: ====" + word);
                    if (handWriteBean.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_TAKEPHOTO);
                    }else {
                        resultImp.result(word,CODE_TAKEPHOTO);
                        if ("".equals(CurrentHistoryType.nameType)){
                            HistoryManager.getInstance().postFile("6","拍照取字","1");
                        }
                    }
                } catch (Exception e) {
                    resultImp.error(new Exception(),CODE_TAKEPHOTO);

                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * QR code recognition under CODE_QRCODE with AuthCommonToken_1; it posts no history.
     */
    public void qRCodeRecognized() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // 本地文件路径
                    String filePath =CurrentImgPath.imgPath+"";


                    byte[] imgData = FileUtil.readFileByBytes(filePath);
                    String imgStr = Base64Util.encode(imgData);
                    String imgParam = URLEncoder.encode(imgStr, "UTF-8");

                    String param = "image=" + imgParam;

                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/qrcode", AuthToken.AuthCommonToken_1, param);

                    QRCodeBean qrCodeBean = new Gson().fromJson(result, QRCodeBean.class);


                    Log.i("11111111result", "run: ========" + result);
                    if (qrCodeBean.getError_code()!=null) {
                        resultImp.error(new Exception(),CODE_QRCODE);
                    }else {
                        resultImp.result(qrCodeBean,CODE_QRCODE);
                    }

                } catch (Exception e) {
                    resultImp.error(e,CODE_QRCODE);
                    Log.i("11111111eeee", "run: ========" + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Decodes with the basic java.util Base64 decoder, which throws IllegalArgumentException on
     * line breaks or other characters outside its alphabet. BitmapFactory returns null when the
     * bytes are not an image it can read, so callers get null both for null input and for bad
     * image data.
     */
    public Bitmap getBitmapFromByte(String base64) {
        if (base64 != null) {
            byte[] bytes = Base64.getDecoder().decode(base64);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    /**
     * Replaces any earlier listener; call it before starting a job, because every job calls the
     * listener without checking for null.
     */
    public void setResultImp(ResultImp resultImp) {
        this.resultImp = resultImp;
    }

    /**
     * Callbacks arrive on the job's worker thread. The object in result depends on code: a String
     * for CODE_HANDWRITE and CODE_TAKEPHOTO, a FrontCardBean or BackIdCardBean for CODE_IDCARD,
     * and the matching parsed bean for each other code.
     */
    public interface ResultImp {
        void result(Object object,String code);
        void error(Exception e, String code);
    }

    /**
     * Appends a MyPictures folder to the app's external cache directory and passes the path to
     * FileUtils.getOutFile; getExternalCacheDir returns null when shared storage is unavailable,
     * and then the path starts with "null".
     */
    public File getImgSDcardPath() {
        return FileUtils.getOutFile(App.self().getExternalCacheDir() + "/" + "MyPictures");
    }
}
