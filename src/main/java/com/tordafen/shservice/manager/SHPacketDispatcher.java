/*
 * Routes each incoming push or response packet, already split into a command id and a protobuf
 * payload, to the manager that handles it. Each static method covers one category and switches on
 * the command id. A matching case parses the payload into one protobuf message type and passes it
 * to that manager's singleton from instance(). Ids with no case are ignored without any log. The
 * only state is the static logger, so these methods need no call order, and the caller must choose
 * the method that matches the packet's category.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.protobuf.SHGateway;
import com.tordafen.protobuf.SHGroup;
import com.tordafen.protobuf.SHLocalServer;
import com.tordafen.protobuf.SHLogin;
import com.tordafen.protobuf.SHMessage;
import com.tordafen.protobuf.SHOther;
import com.tordafen.protobuf.SHSceneMode;
import com.tordafen.utils.Logger;

import java.io.IOException;

/**
 * 协议分发器
 */
public class SHPacketDispatcher {
    /**
     * Shared by every dispatcher below. Error lines record only the command id and a fixed prefix,
     * not the exception, so a failed parse and a failing handler log the same text.
     */
    private static Logger logger = Logger.getLogger(SHPacketDispatcher.class);
    /**
     * 登录消息分发
     */
    public static void loginPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Only commands 262 and 263 do anything here. Any other id reaches the empty default and
        // returns without parsing the buffer.
        switch (commandId) {
            case 262: {
                // Only IOException is caught in this method, while the other dispatchers catch
                // Exception. A RuntimeException thrown by an SHLoginManager handler therefore
                // propagates to the caller instead of being logged.
                try {
                    // parseFrom reads fields from the stream's current position until it ends or
                    // reaches its limit, so the caller must position the stream at the payload.
                    // Malformed bytes throw an IOException subtype, and the manager is then never
                    // called.
                    SHLogin.SHLogoutRsp imLogoutRsp = SHLogin.SHLogoutRsp.parseFrom(buffer);
                    SHLoginManager.instance().onRepLoginOut(imLogoutRsp);
                } catch (IOException e) {
                    logger.e("loginPacketDispatcher# error,cid:%d", commandId);
                }
            }
            // Each case body sits in its own braces, so the local message variables are scoped per
            // case and cannot clash. The break outside the braces stops fall-through into the next
            // case.
            break;
            case 263: {
                try {
                    SHLogin.SHKickUser imKickUser = SHLogin.SHKickUser.parseFrom(buffer);
                    SHLoginManager.instance().onKickout(imKickUser);
                } catch (IOException e) {
                    logger.e("loginPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            default:
            break;

        }
    }


    /**
     * IM消息消息分发
     */
    public static void msgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Only command 791 is handled. With no default branch, every other id leaves the method
        // without touching the buffer.
        switch (commandId) {
            case 791: {
                try {
                    SHMessage.SHAppMessageAppletsCountNotify shAppMessageAppletsCountNotify = SHMessage.SHAppMessageAppletsCountNotify.parseFrom(buffer);
                    SHMessageManager.instance().onDecodeAppletsCountNotify(shAppMessageAppletsCountNotify);
                } catch (Exception e) {
                    logger.e("msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 设备&设备控制消息分发
     */
    public static void deviceMsgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Logged on every call, before the switch, so it also appears for ids that match no case.
        logger.d("-deviceMsgPacketDispatcher-");
        switch (commandId) {
            case 3073: {
                try {
                    SHDeviceMessage.SHDeviceMsgData shDeviceMsgData = SHDeviceMessage.SHDeviceMsgData.parseFrom(buffer);
                    SHDeviceManager.instance().onRepDeviceMsg(shDeviceMsgData);
                } catch (Exception e) {
                    logger.e("deviceMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 3083: {
                try {
                    SHDeviceMessage.SHDeviceWorkStatusMsgData shDeviceWorkDataStatus = SHDeviceMessage.SHDeviceWorkStatusMsgData.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceWorkStatusMsgData(shDeviceWorkDataStatus);
                } catch (Exception e) {
                    logger.e("deviceMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 3081: {
                try {
                    SHDeviceMessage.SHGatewayWorkStatusMsgData shGatewayWorkStatusMsgData = SHDeviceMessage.SHGatewayWorkStatusMsgData.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeGatewayWorkStatusMsgData(shGatewayWorkStatusMsgData);
                } catch (Exception e) {
                    logger.e("deviceMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 3077: {
                try {
                    SHDeviceMessage.SHDeviceInfraredCodeMsgData shDeviceInfraredCodeData = SHDeviceMessage.SHDeviceInfraredCodeMsgData.parseFrom(buffer);
                    SHDeviceManager.instance().onRepDeviceInfraredCodeMsg(shDeviceInfraredCodeData);
                } catch (Exception e) {
                    logger.e("deviceMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;

            // Although this packet arrives in the device category, it is handed to SHGroupManager
            // rather than SHDeviceManager. Moving this case would change which manager receives
            // group updates.
            case 3075: {
                try {
                    SHDeviceMessage.SHGroupMsgData shGroupMsgData = SHDeviceMessage.SHGroupMsgData.parseFrom(buffer);
                    SHGroupManager.instance().onDecodeGroupMsgData(shGroupMsgData);
                } catch (Exception e) {
                    logger.e("deviceMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 组消息分发
     */

    public static void groupMsgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Command 1033 is the only id handled. Other ids are silently ignored.
        switch (commandId) {
            case 1033: {
                try {
                    SHGroup.SHGroupUpdateNotify shGroupUpdateNotify = SHGroup.SHGroupUpdateNotify.parseFrom(buffer);
                    SHGroupManager.instance().onDecodeGroupUpdateNotify(shGroupUpdateNotify);
                } catch (Exception e) {
                    logger.e("Group msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 情景模式消息分发
     */

    public static void sceneModeMsgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Command 3851 is parsed as a scene mode update and passed on. Any other id does nothing.
        switch (commandId) {
            case 3851: {
                try {
                    SHSceneMode.SHSceneModeUpdateNotify shSceneModeUpdateNotify = SHSceneMode.SHSceneModeUpdateNotify.parseFrom(buffer);
                    SHSceneModeManager.instance().onDecodeSceneModeUpdateNotify(shSceneModeUpdateNotify);
                } catch (Exception e) {
                    logger.e("sceneMode msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 设备分享普通消息分发
     */

    public static void deviceNormalMsgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // All five cases here go to SHDeviceManager and share one log prefix. For example, if
        // command 2891 carries a truncated payload, parsing throws, the log reads "DeviceShare
        // msgPacketDispatcher# error,cid:2891", and onDecodeDeviceShareWithdrawNotify is not
        // called.
        switch (commandId) {
            case 2883: {
                try {
                    SHDevice.SHDeviceShareCreateNotify shDeviceShareCreateNotify = SHDevice.SHDeviceShareCreateNotify.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceShareCreateNotify(shDeviceShareCreateNotify);
                } catch (Exception e) {
                    logger.e("DeviceShare msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;

            case 2891: {
                try {
                    SHDevice.SHDeviceShareWithdrawNotify shDeviceShareWithdrawNotify = SHDevice.SHDeviceShareWithdrawNotify.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceShareWithdrawNotify(shDeviceShareWithdrawNotify);
                } catch (Exception e) {
                    logger.e("DeviceShare msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 2909: {
                try {
                    SHDevice.SHDeviceStatusTypeMsgData shDeviceStatusTypeMsgData = SHDevice.SHDeviceStatusTypeMsgData.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceStatusTypeMsgData(shDeviceStatusTypeMsgData);
                } catch (Exception e) {
                    logger.e("DeviceShare msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 2899: {
                try {
                    SHDevice.SHSuitMountNotify shSuitMountNotify = SHDevice.SHSuitMountNotify.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceSuitMountNotify(shSuitMountNotify);
                } catch (Exception e) {
                    logger.e("DeviceShare msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            // The RF light control group notification is delivered through
            // onDecodeDeviceGroupCreateNotify on the device manager, not through SHGroupManager.
            case 2933: {
                try {
                    SHDevice.SHCreateRfLightControlGroupNotify shCreateRfLightControlGroupNotify = SHDevice.SHCreateRfLightControlGroupNotify.parseFrom(buffer);
                    SHDeviceManager.instance().onDecodeDeviceGroupCreateNotify(shCreateRfLightControlGroupNotify);
                } catch (Exception e) {
                    logger.e("DeviceShare msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }


    /**
     * 网关消息分发
     */

    public static void gatewayMsgPacketDispatcher(int commandId, CodedInputStream buffer) {
        // Three ids are handled, each going to its own SHGatewayManager handler. Unknown ids fall
        // out of the switch unlogged.
        switch (commandId) {
            case 2611: {
                try {
                    SHGateway.SHGatewayFirmwareUpgradeResultNotify shGatewayFirmwareUpgradeResultNotify = SHGateway.SHGatewayFirmwareUpgradeResultNotify.parseFrom(buffer);
                    SHGatewayManager.instance().onDecodeFirmwareUpgradeResultNotify(shGatewayFirmwareUpgradeResultNotify);
                } catch (Exception e) {
                    logger.e("gateway msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 2621: {
                try {
                    // The local name differs from the parsed type SHGatewayReplaceResultNotify.
                    // The handler receives that type.
                    SHGateway.SHGatewayReplaceResultNotify shGatewayChangeResultNotify = SHGateway.SHGatewayReplaceResultNotify.parseFrom(buffer);
                    SHGatewayManager.instance().onDecodeGatewayChangedNotify(shGatewayChangeResultNotify);
                } catch (Exception e) {
                    logger.e("gateway msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 2593: {
                try {
                    SHGateway.SHGatewaySendMacNotify shGatewaySendMacNotify = SHGateway.SHGatewaySendMacNotify.parseFrom(buffer);
                    SHGatewayManager.instance().onDecodeGatewaySendMacNotify(shGatewaySendMacNotify);
                } catch (Exception e) {
                    logger.e("gateway msgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 本地服务器推送消息分发
     */

    public static void localServerMsgPacketDispatcher(int commandId, CodedInputStream codedInputStream) {
        // The same parse-then-hand-off pattern, but the handler names here carry no onDecode
        // prefix. A failed parse skips the handler.
        switch (commandId) {
            case 4363: {
                try {
                    SHLocalServer.SHQRCodeParseOverData shQRCodeParseOverData = SHLocalServer.SHQRCodeParseOverData.parseFrom(codedInputStream);
                    SHLocalServerManager.instance().decodeQRCodeParseOverData(shQRCodeParseOverData);
                } catch (Exception e) {
                    logger.e("local localServerMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 4371: {
                try {
                    SHLocalServer.SHCheckCloudUserValidData shCheckCloudUserValidData = SHLocalServer.SHCheckCloudUserValidData.parseFrom(codedInputStream);
                    SHLocalServerManager.instance().checkCloudUserValidData(shCheckCloudUserValidData);
                } catch (Exception e) {
                    logger.e("local localServerMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

    /**
     * 其他消息分发
     */
    public static void OtherMsgPacketDispatcher(int commandId, CodedInputStream codedInputStream) {
        // The method name starts with a capital letter, unlike its siblings, and callers must use
        // it exactly as written. It handles ids 1827 and 1847 only.
        switch (commandId) {
            case 1827: {
                try {
                    // The binding-state message is parsed here and handed to
                    // onDecodeOtherAliStateChangeNotify, so that handler is the one to change when
                    // this message's processing changes.
                    SHOther.SHLightningCloudBindingStateNotify shLightningCloudBindingStateNotify = SHOther.SHLightningCloudBindingStateNotify.parseFrom(codedInputStream);
                    SHOtherManager.instance().onDecodeOtherAliStateChangeNotify(shLightningCloudBindingStateNotify);
                } catch (Exception e) {
                    logger.e("OtherMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
            case 1847: {
                try {
                    SHOther.SHScreenSaverNotify shScreenSaverNotify = SHOther.SHScreenSaverNotify.parseFrom(codedInputStream);
                    SHOtherManager.instance().onDecodeScreenSaverChangeNotify(shScreenSaverNotify);
                } catch (Exception e) {
                    logger.e("OtherMsgPacketDispatcher# error,cid:%d", commandId);
                }
            }
            break;
        }
    }

}
