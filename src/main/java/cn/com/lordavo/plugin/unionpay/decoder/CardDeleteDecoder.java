/*
 * Parses a delete-card reply into a CardDeleteEntity through RespDecoder's shared handling of the
 * four common fields.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CardDeleteEntity;

/**
 * Decodes a delete-card response.
 */
public final class CardDeleteDecoder extends RespDecoder<CardDeleteEntity> {

    @Override
    protected CardDeleteEntity newEntity() {
        return new CardDeleteEntity();
    }

}
