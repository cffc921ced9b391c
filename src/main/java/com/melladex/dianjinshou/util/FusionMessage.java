/*
 * Groups int message ids by subsystem in nested interfaces, with each group offset from its own
 * base so that ids from different groups do not collide. Interface fields are implicitly public
 * static final. Each id is therefore a compile-time constant and can be used as a switch case
 * label.
 */
package com.melladex.dianjinshou.util;

public class FusionMessage {

    //----------------------------------------------------------通信SDK内部录音和播放的消息
    public interface ChatMessageType {
        /**
         * As an int, 0x80000000 is Integer.MIN_VALUE, so every id in this group is negative. The
         * offsets are not in declaration order; they span 5 to 28 and each is used once, so a new
         * id needs an unused offset.
         */
        public static final int BASE = 0x80000000;                      //内部消息起始

        public static final int RECORD_TIME = BASE + 7;                 //录音时间
        public static final int HIDE_BOTTOM_BAR = BASE + 6;             //隐藏布局
        public static final int SHOW_BOTTOM_BAR = BASE + 5;             //显示布局
        public static final int SOUND_AMPLITUDE = BASE + 25;            //波形高度
        public static final int MSGTYPE_AUDIOFILE_NOEXIST = BASE + 28;  //音频不存在
        public static final int MSGTYPE_AUDIOFILE_EROOR = BASE + 27;    //音频错误

        public static final int MSGTYPE_GROUP_INFO_REFRESH           = BASE + 23;           //刷新群信息
        public static final int MSGTYPE_MEMBER_INFO_REFRESH          = BASE + 22;           //刷新成员信息,增加群
        public static final int MSGTYPE_FRIEND_INFO_REFRESH          = BASE + 21;           //刷新好友
        public static final int MSGTYPE_MSG_REFRESH                  = BASE + 20;           //刷新历史消息记录
        public static final int MSGTYPE_MEDIA_INDEX_REFRESH          = BASE + 24;           //刷新多媒体消息序号
        public static final int MSGTYPE_STATUS_REFRESH               = BASE + 26;           //状态改变
    }
    //=========================-通用消息======================================================
    public interface NormalCallType {
        /**
         * Also a negative int, far above the ChatMessageType range, so the two groups do not
         * overlap.
         */
        public static final int BASE = 0x90000000;
        public static final int NET_ERROR = BASE + 1;     //网络异常，请检查网络
    }
    //****************************** 2.Xmpp相关  0x70000000+当前数值 *******************************
    public interface XmppMessage {
        /**
         * A positive base with offsets 1 to 13 in declaration order; a new XMPP id would continue
         * at XMPP_BASE + 14.
         */
        public static final int XMPP_BASE = 0x70000000;                           //xmpp base
        public static final int XMPP_LOGIN_ERROR = XMPP_BASE + 1;                //xmpp登陆错误消息
        public static final int XMPP_LOGIN_SUCCESS = XMPP_BASE + 2;              //登陆成功
        public static final int XMPP_CHAT_CREATE_ERROR = XMPP_BASE + 3;          //创建会话失败
        public static final int XMPP_CHAT_SEND_ERROR = XMPP_BASE + 4;            //xmpp会话发送消息失败
        public static final int XMPP_PRESENCE_FRIEND_REFRESH = XMPP_BASE + 5;     //更新本地好友列表
        public static final int XMPP_LIST_FRIEND_REFRESH = XMPP_BASE + 6;         //服务器刷新加载好友列表
        public static final int XMPP_FRIEND_JOIN = XMPP_BASE + 7;                 //用户进入
        public static final int XMPP_FRIEND_LEFT = XMPP_BASE + 8;                 //用户下线
        public static final int XMPP_LOGINING = XMPP_BASE + 9;                    //正在进行登陆操作
        public static final int XMPP_PIC_UPLOAD_OK = XMPP_BASE + 10;              //上传图片成功
        public static final int XMPP_PIC_UPLOAD_ERROR = XMPP_BASE + 11;           //上传图片失败
        public static final int XMPP_ENTERCHATROOM_ERROR = XMPP_BASE + 12;        //进入聊天室失败
        public static final int XMPP_ENTERCHATROOM_SUCCESS = XMPP_BASE + 13;      //进入聊天室成功
    }

    //*******************************3. VoIP相关  0x60000000+当前数值 *******************************
    public interface VoipMessage {
        /**
         * Offsets 1 to 3. These ids and the XMPP ids lie far above the small handler ids in
         * Common, so the ranges do not overlap.
         */
        public static final int VOIP_BASE = 0x60000000;
        public static final int VOIP_LOGINING = VOIP_BASE + 1;      //正在登陆
        public static final int VOIP_LOGIN_SUCCESS = VOIP_BASE + 2; //登陆成功
        public static final int VOIP_CALL_FAILED = VOIP_BASE + 3;   //呼叫失败
    }
}
