/*
 * Adds the ticket_list array to the fields that BaseConfList brings; the list has no default, so a
 * missing key gives null.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.TicketEntry;

import java.util.List;

public class TicketList extends BaseConfList {

    @SerializedName(value = "ticket_list")
    private List<TicketEntry> list;

    public List<TicketEntry> getTickets() {
        return list;
    }
}
