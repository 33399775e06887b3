/*
 * Holds a page of FindModel items together with a next_page_id value.
 */
package com.syvolin.snssdk.model;

import java.util.List;

public class FindResultModel {
    public List<FindModel> items;
    public int next_page_id;
}
