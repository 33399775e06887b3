/*
 * Builds the list of eight FAQ categories, each with an icon, a title string, a number from 1 to 8
 * and a key string. getLabInstance makes a fresh instance every time, so callers never share or
 * see each other's list.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.R;

import java.util.ArrayList;
import java.util.List;

public class FaqItemLab {
    private List<FaqItem> faqFaqItemList = new ArrayList<>();
    /**
     * Set during field initialisation, before the constructor body runs; the constructor adds this
     * first item and then reuses the field as a cursor for each new one.
     */
    private FaqItem faqItem = new FaqItem(R.drawable.ic_carcamera,R.string.faq_common,1,"common");

    private FaqItemLab(){
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_faq_link,R.string.faq_connection,2,"connection");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_recording,R.string.faq_recording,3,"video");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_sd,R.string.faq_sd,4,"storage");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_gongdian,R.string.faq_power,5,"power");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_install,R.string.faq_install,6,"install");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_faq_upload,R.string.faq_fw_update,7,"onoff");
        faqFaqItemList.add(faqItem);
        faqItem = new FaqItem(R.drawable.ic_other,R.string.faq_other,8,"others");
        faqFaqItemList.add(faqItem);
    }
    public static FaqItemLab getLabInstance(){
        // Calls the private constructor each time, so all eight items are built again on every
        // call.
        return new FaqItemLab();
    }
    public List<FaqItem> getItemList(){
        return faqFaqItemList;
    }
}
