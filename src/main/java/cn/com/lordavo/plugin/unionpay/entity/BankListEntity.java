/*
 * Holds the bank names from a supported-bank reply. BankListDecoder fills it in document order
 * when parsing completes.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.util.List;

/**
 * 支持的银行列表的应答。
 */
public class BankListEntity extends RespEntity {

    private List<String> bankList;

    public void setBankList(List<String> bankList) {
        this.bankList = bankList;
    }

    public List<String> getBankList() {
        return bankList;
    }

}
