/*
 * A changeable bean for one gateway. The name has only a setter and is read through toString,
 * which BankAdapter shows; the id and API name have getters.
 */
package com.solritra.dmrcmnmoneytransfer.model;

/** A bank gateway that transfers can go through: its id (which also names its KYC mode), name and API name. */
public class BankItem {
    private int gatewayId;
    private String gatewayName;
    private String apiGatewayName;

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getApiGatewayName() {
        return apiGatewayName;
    }

    public void setApiGatewayName(String apiGatewayName) {
        this.apiGatewayName = apiGatewayName;
    }

    /** What the gateway spinner shows. */
    @Override
    public String toString() {
        // Returns null until setGatewayName is called, so the name must be set before the item
        // reaches the adapter.
        return gatewayName;
    }
}
