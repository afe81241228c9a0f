/*
 * Carries a result code and an optional message back to callers; both can be changed afterwards
 * through the setters.
 */
package com.valmeza.etas;

/*
 * 结果回调类
 */
public class EtasResult {

    /**
     * The SUCCESS initialiser is always overwritten, because the only constructor assigns code.
     */
    private IfaaCommon.IFAAErrorCodeEnum code = IfaaCommon.IFAAErrorCodeEnum.SUCCESS; //!< 结果码
    private String msg = null; //!< 结果附加文本消息
    public EtasResult(IfaaCommon.IFAAErrorCodeEnum code, String msg){
        this.code = code;
        this.msg = msg;
    }

    /**
     * 返回结果码
     */
    public IfaaCommon.IFAAErrorCodeEnum getCode() {
        return code;
    }

    /**
     * 设置结果码
     *
     * @param code 结果码
     */
    public void setCode(IfaaCommon.IFAAErrorCodeEnum code) {
        this.code = code;
    }

    /**
     * 返回结果文本
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置结果文本
     *
     * @param msg 结果文本
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
