/*
 * Parses a reset-password reply into a ResetPwResult; RespDecoder does the parsing, and this class
 * only supplies the entity.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ResetPwResult;

/**
 * Decodes a reset-password response.
 */
public final class ResetPwDecoder extends RespDecoder<ResetPwResult> {

    @Override
    protected ResetPwResult newEntity() {
        return new ResetPwResult();
    }

}
