/*
 * Inbox answer holding the response code, the encrypted entries of one page, and the page and
 * record totals used for paging.
 */
package net.teldalix.did.inbox.payload;

import net.teldalix.did.common.registration.payload.response.ResponseCode;

import java.util.List;

public class PayloadResponse {
    public ResponseCode response;
    public List<PushRegistry> registries;
    public Pagination pagination;

    public static class Pagination {
        public int totalPages;
        public int totalRecords;
    }
}
