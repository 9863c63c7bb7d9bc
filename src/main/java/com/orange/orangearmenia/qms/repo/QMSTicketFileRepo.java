/*
 * Keeps the user's tickets in memory and mirrors them to a private app file as a JSON array. The
 * list is loaded once, in the constructor. Each create, delete or update changes the in-memory
 * list first and then writes the whole list out in the background. Reads are served from memory
 * only.
 */
package com.orange.orangearmenia.qms.repo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.orange.orangearmenia.qms.models.Ticket;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class QMSTicketFileRepo implements QMSTicketRepo {
    /**
     * File name under the app's private files directory; both loading and saving use it.
     */
    private static String FILE_NAME = "QMS_Tickets";
    private ArrayList<Ticket> mTickets;
    private Context mContext;

    public QMSTicketFileRepo(Context context) {
        mContext = context;

        // Loading runs synchronously on the constructing thread; a missing, unreadable or
        // unparsable file leaves an empty list.
        mTickets = loadAllTickets();
    }

    @Override
    public ArrayList<Ticket> getActiveTickets() {
        ArrayList<Ticket> activeTickets = new ArrayList<>();
        for (Ticket ticket : mTickets) {
            new Date();
            if (ticket.isActive()) {
                activeTickets.add(ticket);
            }
        }

        return activeTickets;
    }

    @Override
    public ArrayList<Ticket> getHistoryTickets() {
        ArrayList<Ticket> historyTickets = new ArrayList<>();
        for (Ticket ticket : mTickets) {
            new Date();
            if (!ticket.isActive()) {
                historyTickets.add(ticket);
            }
        }

        return historyTickets;
    }

    @Override
    public void createTicket(Ticket ticket) {
        // There is no id check, so adding a ticket whose id is already stored keeps both.
        mTickets.add(ticket);
        saveAllTickets();
    }

    @Override
    public void deleteTicket(int ticketId) {
        // Removing through the iterator avoids ConcurrentModificationException and drops every
        // ticket with the id, not only the first.
        Iterator<Ticket> iter = mTickets.iterator();
        while (iter.hasNext()) {
            Ticket ticket = iter.next();

            if (ticket.getId() == ticketId) {
                iter.remove();
            }
        }

        // The file is rewritten even when no ticket matched.
        saveAllTickets();
    }

    @Override
    public void updateTicket(Ticket newTicket) {
        // Updates matching tickets in place; an id that matches no stored ticket adds nothing.
        for (Ticket ticket : mTickets) {
            if (ticket.getId() == newTicket.getId()) {
                ticket.update(newTicket);
            }
        }

        saveAllTickets();
    }

    @Override
    public Ticket getTicket(int ticketId) {
        for (Ticket ticket : mTickets) {
            if (ticket.getId() == ticketId) {
                return ticket;
            }
        }

        // Null when no stored ticket has the id.
        return null;
    }

    private ArrayList<Ticket> loadAllTickets() {
        ArrayList<Ticket> tickets = new ArrayList<>();
        try {
            InputStream inputStream = mContext.openFileInput(FILE_NAME);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without their line breaks, which JSON parsing does not need.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                Gson gson = new Gson();
                // Gson builds plain Ticket objects, not subclasses, and fills their fields without
                // running the JSON constructor; an empty file yields null, which the check below
                // skips.
                Ticket[] loadedTickets = gson.fromJson(stringBuilder.toString(), Ticket[].class);
                if (loadedTickets != null) {
                    tickets.addAll(Arrays.asList(loadedTickets));
                }
            }
        }
        catch (FileNotFoundException e) {
            // On first use the file does not exist yet, so loading ends here and the empty list is
            // returned.
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        } catch (JsonParseException e) {
            Log.e("login activity", "Can not parse file: " + e.toString());
        }

        return tickets;
    }


    private void saveAllTickets() {
        // Serialising on the calling thread captures the list as it is now, before any later
        // change.
        String ticketsStr = new GsonBuilder().create().toJson(mTickets);
        new SavingAllTickets().execute(ticketsStr);
    }
    /**
     * Writes the JSON in params[0] to the file in MODE_PRIVATE, replacing its earlier contents;
     * write errors are printed and dropped.
     */
    private class SavingAllTickets extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
                outputStreamWriter.write(params[0]);
                outputStreamWriter.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
