/*
 * Holds a page of FansModel items together with a next_page_id value.
 */
package com.syvolin.snssdk.model;

import java.util.List;

public class FansResultModel {
    public List<FansModel> items;
    public int next_page_id;
}
