package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CardAddResult;

/**
 * Decodes the response to binding the paid card.
 */
public final class CardAddResultDecoder extends RespDecoder<CardAddResult> {

    @Override
    protected CardAddResult newEntity() {
        return new CardAddResult();
    }

}
