package com.eltator.gamesdk.net.model;

/**
 * 不带业务数据的应答（如注销）
 */
public class BaseDataV2 extends BaseData {
}
