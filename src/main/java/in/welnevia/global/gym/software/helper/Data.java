/*
 * Static helpers that read stored inquiry, payment and member objects back from Preferences. Each
 * one builds a fresh Preferences from the given context and deserializes the value under a fixed
 * key.
 */
package in.welnevia.global.gym.software.helper;

import android.content.Context;

import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.model.Inquiry;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.session.Preferences;

public class Data {

    /**
     * Uses a literal key instead of a PrefKeys constant, and returns the Inquiry typed as
     * BaseModel.
     */
    public static BaseModel getSelectedInquiry(Context context){
        return new Preferences(context).getObject("SELECTED_INQUIRY_KEY", Inquiry.class);
    }

    public static Payment getPreviewedPayment(Context context){
        return new Preferences(context).getObject(PrefKeys.PREVIEW_PAYMENT, Payment.class);
    }

    public static Member getPreviewMember(Context context){
        return new Preferences(context).getObject(PrefKeys.PREVIEW_MEMBER, Member.class);
    }
}
