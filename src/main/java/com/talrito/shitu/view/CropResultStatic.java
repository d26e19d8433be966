/*
 * Static holders for the latest crop bitmap and for each kind of recognition result (bank card,
 * animal, face, licences, plant, handwriting, invoice, QR code). Any code in the process may write
 * or read them. Each field starts null and keeps its value until it is overwritten.
 */
package com.talrito.shitu.view;

import android.graphics.Bitmap;

import com.talrito.shitu.bankcard.AllBean;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.bean.QRCodeBean;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.HandWriteRecognized;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.manage.bean.PlantRecognized;

public class CropResultStatic {

    public static Bitmap bitmap;

    /**
     * This String and the HandWriteRecognized field below are separate fields, so setting one does
     * not change the other.
     */
    public static String handWriteRecognized;
    public static BankCard bankCardResult;

    public static AllBean allBean;
    public static AnimalRecognized animalRecognized;
    public static FaceRecognized faceRecognized;
    /**
     * Typed as Object, so readers must cast it to the concrete result type.
     */
    public static Object idCardResult;
    public static DrivingLicenseBean drivingLicenseBean;
    public static PlantRecognized plantRecognized;
    public static VehicleLicenseBean vehicleLicenseBean;
    public static HandWriteRecognized handwrite;
    public static InvoiceResultBean invoiceResultBean;
    public static QRCodeBean qRCodeBean;
}
