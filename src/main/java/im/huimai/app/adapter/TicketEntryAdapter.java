/*
 * Lists tickets with the conference name, the ticket name and a type marker whose colour shows
 * whether the ticket is free. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.huimai.app.R;
import im.huimai.app.model.entry.TicketEntry;

import java.util.ArrayList;
import java.util.List;

public class TicketEntryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, which is used as given.
     */
    private List<TicketEntry> tickets = new ArrayList<TicketEntry>();

    public TicketEntryAdapter(Context context, List<TicketEntry> tickets){
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket_list, parent,false);
            holder.type = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            holder.ticket = (TextView) convertView.findViewById(R.id.tv_ticket);
            holder.confName = (TextView) convertView.findViewById(R.id.tv_conf_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        TicketEntry entry = tickets.get(position);

        // Each ticket must carry its conference entry, because its name is read without a null
        // check.
        holder.confName.setText(entry.getConferenceEntry().getConfName());
        holder.ticket.setText(entry.getTicketName());
        // Ticket type 0 gets bg_free_ticket, and every other value, such as 1 or 2, gets
        // bg_charge_ticket. Only the marker's background colour changes; its text stays as the
        // layout sets it.
        if(entry.getTicketType() == 0){
            holder.type.setBackgroundColor(context.getResources().getColor(R.color.bg_free_ticket));
        }else{
            holder.type.setBackgroundColor(context.getResources().getColor(R.color.bg_charge_ticket));
        }

        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class ViewHolder{
        TextView confName;
        TextView ticket;
        TextView type;
    }

}
