/*
 * Two upload outcome values that carry no payload; order fixes ordinals.
 */
package com.tordafen.shservice.event;

public enum ImageMsgEvent {
    HANDLER_IMAGE_UPLOAD_FAILD, HANDLER_IMAGE_UPLOAD_SUCESS
}
