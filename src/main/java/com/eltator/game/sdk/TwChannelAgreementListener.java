/*
 * Single callback run when the user accepts the channel agreement.
 */
package com.eltator.game.sdk;

/**
 * 渠道协议结果监听
 */
public interface TwChannelAgreementListener {

    void onChannelAgreementAccept();
}
