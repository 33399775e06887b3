/*
 * Pairs a next_page_id value with a list of NotifyModel items, shaped like one paged reply.
 */
package com.syvolin.snssdk.model;

import java.util.List;

public class NotifyResultModel {
    public int next_page_id;
    public List<NotifyModel> items;
}
