/*
 * Parses a registration reply into a GuideRegisterEntity; RespDecoder fills the four common
 * fields, and this class only supplies the entity.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.GuideRegisterEntity;

/**
 * Decodes a registration response.
 */
public final class GuideRegisterDecoder extends RespDecoder<GuideRegisterEntity> {

    @Override
    protected GuideRegisterEntity newEntity() {
        return new GuideRegisterEntity();
    }

}
