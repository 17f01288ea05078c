/*
 * Receives the province, city and county names chosen in UserAddressPickerDialog.
 */
package com.torvevo.wujiang.ui.user.listeners;

/**
 * 地区选择结果：省、市、县（区）。
 */
public interface OnAreaPickedListener {
    void getPickedArea(String province, String city, String county);
}
