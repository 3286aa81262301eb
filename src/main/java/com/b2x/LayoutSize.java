/*
 * Keeps two sets of layout values, a plain set and one with the _0 suffix, each persisted through
 * StoreUtils under a key equal to its field name. The constructor reads every stored value with a
 * built-in default, and UpdateData writes all eighteen back while updating the fields in one pass,
 * so the object and its storage stay in step. Sizes and heights are floats; closeShow and
 * delayTimeShow are ints.
 */
package com.b2x;

import android.content.Context;

import com.b2x.utils.StoreUtils;

/**
 * The fields are public and can be assigned directly, but only UpdateData also writes the new
 * values to storage, so a direct assignment is lost when a new instance reads storage.
 */
public class LayoutSize{
    public Context context;

    public float closeSize;
    public float bottomMargin;
    public float mediaHeight;
    public float titleHeight;
    public float bodyHeight;
    public float buttonHeight;
    public int closeShow;
    public int delayTimeShow;
    public float bottomHeight;

    /**
     * Second set, read and written under the same keys with _0 appended.
     */
    public float closeSize_0;
    public float bottomMargin_0;
    public float mediaHeight_0;
    public float titleHeight_0;
    public float bodyHeight_0;
    public float buttonHeight_0;
    public int closeShow_0;
    public int delayTimeShow_0;
    public float bottomHeight_0;
    /**
     * Each read falls back to its default when nothing is stored under that key, and the two sets
     * differ in their defaults, for example bottomMargin 25 against 10, closeShow 1 against 0 and
     * bottomHeight 5 against 1.
     */
    public LayoutSize(Context mContext){
        this.context = mContext;
        closeSize = StoreUtils.getFloat(mContext, "closeSize",25.0F);
        bottomMargin = StoreUtils.getFloat(mContext, "bottomMargin",25.0F);
        mediaHeight = StoreUtils.getFloat(mContext, "mediaHeight",220.0F);
        titleHeight = StoreUtils.getFloat(mContext, "titleHeight",70.0F);
        bodyHeight = StoreUtils.getFloat(mContext, "bodyHeight",60.0F);
        buttonHeight = StoreUtils.getFloat(mContext, "buttonHeight",85.0F);
        closeShow = StoreUtils.getInt(mContext, "closeShow",1);
        delayTimeShow = StoreUtils.getInt(mContext, "delayTimeShow",1);
        bottomHeight = StoreUtils.getFloat(mContext, "bottomHeight",5.0F);

        closeSize_0 = StoreUtils.getFloat(mContext, "closeSize_0",25.0F);
        bottomMargin_0 = StoreUtils.getFloat(mContext, "bottomMargin_0",10.0F);
        mediaHeight_0 = StoreUtils.getFloat(mContext, "mediaHeight_0",220.0F);
        titleHeight_0 = StoreUtils.getFloat(mContext, "titleHeight_0",80.0F);
        bodyHeight_0 = StoreUtils.getFloat(mContext, "bodyHeight_0",45.0F);
        buttonHeight_0 = StoreUtils.getFloat(mContext, "buttonHeight_0",78.0F);
        closeShow_0 = StoreUtils.getInt(mContext, "closeShow_0",0);
        delayTimeShow_0 = StoreUtils.getInt(mContext, "delayTimeShow_0",1);
        bottomHeight_0 = StoreUtils.getFloat(mContext, "bottomHeight_0", 1.0F);
    }

    /**
     * Takes all eighteen values in field order, the plain set first and then the _0 set, so
     * arguments must be passed in that order. Each value is stored before its field is set, and
     * values are kept exactly as given, including zero or negative sizes.
     */
    public void UpdateData(float mCloseSize, float mBottomMargin, float mMediaHeight,
                           float mTitleHeight, float mBodyHeight, float mButtonHeight,
                           int mCloseShow, int mDelayTimeShow,float mBottomHeight,
                           float mCloseSize_0, float mBottomMargin_0, float mMediaHeight_0,
                           float mTitleHeight_0, float mBodyHeight_0, float mButtonHeight_0,
                           int mCloseShow_0, int mDelayTimeShow_0,float mBottomHeight_0
    )
    {
        // Every write uses the context given to the constructor, so that context must still be
        // usable when this runs.
        StoreUtils.putFloat(context,"closeSize",mCloseSize);
        this.closeSize =mCloseSize;

        StoreUtils.putFloat(context, "bottomMargin", mBottomMargin);
        this.bottomMargin = mBottomMargin;
        StoreUtils.putFloat(context, "mediaHeight",mMediaHeight);
        this.mediaHeight = mMediaHeight;
        StoreUtils.putFloat(context, "titleHeight",mTitleHeight);
        this.titleHeight = mTitleHeight;
        StoreUtils.putFloat(context, "bodyHeight",mBodyHeight);
        this.bodyHeight = mBodyHeight;
        StoreUtils.putFloat(context, "buttonHeight",mButtonHeight);
        this.buttonHeight = mButtonHeight;
        StoreUtils.putInt(context, "closeShow",mCloseShow);
        this.closeShow = mCloseShow;
        StoreUtils.putInt(context, "delayTimeShow",mDelayTimeShow);
        this.delayTimeShow = mDelayTimeShow;
        StoreUtils.putFloat(context, "bottomHeight",mBottomHeight);
        this.bottomHeight = mBottomHeight;

        // The _0 set follows the same store-then-assign order under its suffixed keys.
        StoreUtils.putFloat(context, "closeSize_0",mCloseSize_0);
        this.closeSize_0 =mCloseSize_0;
        StoreUtils.putFloat(context, "bottomMargin_0",mBottomMargin_0);
        this.bottomMargin_0 = mBottomMargin_0;
        StoreUtils.putFloat(context, "mediaHeight_0",mMediaHeight_0);
        this.mediaHeight_0 = mMediaHeight_0;
        StoreUtils.putFloat(context, "titleHeight_0", mTitleHeight_0);
        this.titleHeight_0 = mTitleHeight_0;
        StoreUtils.putFloat(context, "bodyHeight_0", mBodyHeight_0);
        this.bodyHeight_0 = mBodyHeight_0;
        StoreUtils.putFloat(context, "buttonHeight_0", mButtonHeight_0);
        this.buttonHeight_0 = mButtonHeight_0;
        StoreUtils.putInt(context, "closeShow_0", mCloseShow_0);
        this.closeShow_0 = mCloseShow_0;
        StoreUtils.putInt(context, "delayTimeShow_0", mDelayTimeShow_0);
        this.delayTimeShow_0 = mDelayTimeShow_0;
        StoreUtils.putFloat(context, "bottomHeight_0",mBottomHeight_0);
        this.bottomHeight_0 = mBottomHeight_0;
    }
}
