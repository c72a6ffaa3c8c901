package com.ibm.mqttdirect.core;

/**
 * Signals that an MQTTDirect Exception has occurred.
 * 
 */
public class MqttDirectException extends Exception {
    /** Message ID of the nessage intended for this instance **/
    protected long msgId = 0;
    /** Inserts the are applied to the message from the catalog to extend them **/
    protected Object[] inserts = null;
    /** Cause of the exception **/
    protected Throwable linkt = null;

    /**
     * Constructor
     */
    public MqttDirectException() {
    }

    /**
     * @param theMsgId msg id of the exception
     * @param theInserts values to insert into the text
     */
    public MqttDirectException(long theMsgId, Object[] theInserts) {
        // No text is passed to Exception, so the message is only the id plus inserts.
        msgId = theMsgId;
        // The array is kept as given, so later changes by the caller show through getInserts().
        inserts = theInserts;
    }

    /**
     * @param theMsgId msg id of the exception
     * @param theInserts values to insert into the text
     * @param cause potential maskable exception as in nested or linked exceptions
     */
    public MqttDirectException(long theMsgId, Object[] theInserts, Throwable cause) {
        msgId = theMsgId;
        inserts = theInserts;
        linkt = cause;
    }

    /**
     * @param reason text of the exception
     * @param theCause underlying cause of the exception
     */
    public MqttDirectException(String reason, Throwable theCause) {
        // msgId stays 0 and inserts stay null on this path.
        super(reason);
        linkt = theCause;
    }

    /** 
     * Greater detail on cause if available
     */
    public Throwable getCause()
    {
        // Returns the stored cause, not Throwable's own; it is null when no cause was given.
        return linkt;
    }

    /**
     * @return values that are to be inserted into the text of the mesage
     */
    public Object[] getInserts() {
        return inserts;
    }

    /**
     * @return error message id 
     */
    public long getMsgId() {
        return msgId;
    }
    
}
