/*
 * EventBus event that pairs a message id, such as ORDERID, with any payload.
 */
package main.opalyer.business.sdk;

//EventBus消息
public class OrderMesCenter {

    public String messageId;
    public Object obj;

    public OrderMesCenter(String messageId, Object obj) {
        this.messageId = messageId;
        this.obj = obj;
    }
}
