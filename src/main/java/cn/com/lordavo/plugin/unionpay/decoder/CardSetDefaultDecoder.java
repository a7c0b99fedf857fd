/*
 * Parses a set-default-card reply into a CardSetDefaultEntity; RespDecoder does all parsing, and
 * this class only supplies the entity.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CardSetDefaultEntity;

/**
 * Decodes a set-default-card response.
 */
public final class CardSetDefaultDecoder extends RespDecoder<CardSetDefaultEntity> {

    @Override
    protected CardSetDefaultEntity newEntity() {
        return new CardSetDefaultEntity();
    }

}
