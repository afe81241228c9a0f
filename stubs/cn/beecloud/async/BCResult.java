// Stand-in for the BeeCloud payment SDK's BCResult (cn.beecloud.async): the base of every answer.
package cn.beecloud.async;

public interface BCResult {
}
