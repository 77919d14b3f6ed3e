/*
 * Maps login and socket events to string resource ids and picks default avatar images. Each
 * mapping starts from a fallback resource and overrides it only for the listed cases.
 */
package com.tordafen.utils;

import com.tordafen.R;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.SocketEvent;

public class SHUIHelper
{
    /**
     * LOGIN_AUTH_FAILED maps to the general-failure text; every other event maps to the
     * unexpected-error text.
     */
    public static int getLoginErrorTip(LoginEvent event)
    {
        int errorTip = R.string.login_error_unexpected;
        switch(event)
        {
            case LOGIN_AUTH_FAILED:
                errorTip = R.string.login_error_general_failed;
                break;
            default:
                break;
        }
        return errorTip;
    }

    /**
     * REQ_MSG_SERVER_ADDRS_FAILED gets its own text; every other event maps to the generic
     * server-connection failure.
     */
    public static int getSocketErrorTip(SocketEvent event)
    {
        int errorTip = R.string.connect_msg_server_failed;
        switch(event)
        {
            case REQ_MSG_SERVER_ADDRS_FAILED:
                errorTip = R.string.req_msg_server_addrs_failed;
                break;
            default:
                break;
        }
        return errorTip;
    }

    public interface dialogCallback
    {
        void callback();
    }

    //头像地址处理，为空则不显示
    public static String getRealAvatarUrl(String avatarUrl)
    {
        // Returns "" only when the trimmed URL is empty; any other value is returned unchanged. A
        // null argument throws NullPointerException.
        if(!avatarUrl.toLowerCase().contains("http") && avatarUrl.trim().isEmpty())
        {
            return "";
        }
        else
        {
            return avatarUrl;
        }
    }

    /**
     * sessionType 2 gives the group image; 1 and any other value give the default user portrait.
     */
    public static int getDefaultAvatarResId(int sessionType)
    {
        int avatarResId = R.drawable.tt_default_user_portrait_corner;
        if(sessionType == 1)
        {
            avatarResId = R.drawable.tt_default_user_portrait_corner;
        }
        else if(sessionType == 2)
        {
            avatarResId = R.drawable.group_default;
        }
        else if(sessionType == 2)
        {
            avatarResId = R.drawable.discussion_group_default;
        }
        return avatarResId;
    }
}
