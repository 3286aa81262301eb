package com.b2x;

/**
 * The caller's callbacks for one show request.
 */
public interface IResult {
    void onError();
    void onShow(SdkEvent e);
    void onHide();
    void onClick(SdkEvent e);
    void onResult(SdkEvent e);
}
