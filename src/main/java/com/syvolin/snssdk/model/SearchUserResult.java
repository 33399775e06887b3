/*
 * Pairs a next_page_id value with a list of SearchUserModel items, shaped like one paged reply.
 */
package com.syvolin.snssdk.model;

import java.util.List;

public class SearchUserResult {
    public int next_page_id;
    public List<SearchUserModel> items;
}
