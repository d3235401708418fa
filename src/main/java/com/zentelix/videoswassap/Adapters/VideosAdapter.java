/*
 * Binds a list of Videos into RecyclerView rows, each showing a label, a relative update time, a
 * size in KB and a thumbnail. Every bind first resets the reused row to its not-downloaded look.
 * It then checks external storage for the video's file, and if the file exists the row switches to
 * play, share, delete, Facebook and WhatsApp buttons and shows the file's duration. Button clicks
 * are handled by the AdapterListener, not here; each click passes the row position, and the
 * local-file actions also pass the file's absolute path.
 */
package com.zentelix.videoswassap.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.zentelix.videoswassap.R;
import com.zentelix.videoswassap.data.Api.Models.Videos;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.pretty.time.PrettyTime;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Backing list that both getItemCount and onBindViewHolder read directly, so the list given to
     * the constructor is the one displayed.
     */
    public ArrayList<Videos> mItems;

    private boolean onBind;

    public Context mContext;
    private TextView label;
    private TextView fecha;
    private TextView size;
    private ImageView thumb;

    /**
     * Receives whole-row clicks from ViewHolder.onClick, along with the Videos at the clicked
     * position.
     */
    public OnItemClickListener mOnItemClickListener;

    interface OnItemClickListener {
        void onItemClick(Videos item);
    }

    public VideosAdapter(ArrayList<Videos> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    /**
     * This constructor sets listener, which receives every download, play, delete, share, Facebook
     * and WhatsApp click made in the rows.
     */
    public VideosAdapter(ArrayList<Videos> items, Context context, AdapterListener listener) {
        this.mItems = items;
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Inflates item_video_list with the parent for layout params but without attaching it, because
     * RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //This is the layout were implement the click event
        View view = LayoutInflater.from(this.mContext)
                .inflate(R.layout.item_video_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are reused for other positions, so every bind first restores the not-downloaded look.
     * It hides the action buttons and duration, shows the download icon and size, and sets
     * progress back to zero with no text.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //Check if the layout was used and clean it
        holder.play.setVisibility(View.INVISIBLE);
        holder.share.setVisibility(View.INVISIBLE);
        holder.delete.setVisibility(View.INVISIBLE);
        holder.facebook.setVisibility(View.INVISIBLE);
        holder.whatsapp.setVisibility(View.INVISIBLE);
        holder.time.setVisibility(View.INVISIBLE);
        holder.download.setVisibility(View.VISIBLE);
        holder.size.setVisibility(View.VISIBLE);
        holder.progress.setProgress(0);
        holder.progress.setShowText(false);

        //List items
        final Videos video = mItems.get(position);

        holder.label.setText(video.getLabel());
        //Formating date and parse to "X Pretty Time"
        String dateTime = video.getUpdated_at();
        // updated_at must hold the date in its first ten characters and the time in characters 11
        // to 18. The character between them is skipped and replaced by a space, so a string
        // shorter than 19 characters throws StringIndexOutOfBoundsException.
        String date = dateTime.substring(0, 10);
        String time = dateTime.substring(11, 19);

        // kk is the 1 to 24 hour field, and the pattern matches the date and time joined by a
        // single space.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        // Starts as the current time, so if parsing fails PrettyTime formats the present moment
        // instead of the update time.
        Date mdate = new Date();
        Log.i("VideosAdapter", date + time);
        try {
            mdate = simpleDateFormat.parse(date + " " + time);
            Log.i("VideosAdapter", mdate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // PrettyTime turns the parsed Date into a relative phrase measured from now.
        holder.date.setText(new PrettyTime().format(mdate));

        //Handling size
        Integer intsize = Integer.parseInt(video.getSize());
        // Integer division converts bytes to whole kilobytes and drops the remainder. For example,
        // a size of "2560" gives 2 KB, and anything under 1024 gives 0 KB. parseInt throws
        // NumberFormatException if the size is not a plain integer.
        intsize = intsize / 1024;

        holder.size.setText(intsize.toString() + " " + "KB");

        //Handling click to download
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's ProgressPieView so the listener can draw download progress on
                // the same row.
                listener.onItemDownloadClicked(position, holder.progress);
            }
        });

        //Handling thumbnail
        String url = video.getThumb();
        // fit() sizes the image to the ImageView's bounds and centerCrop() fills it, with
        // no_signal shown until the image loads.
        Picasso.with(mContext).load(url)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.no_signal)
                .into(holder.thumb);

        //Handling visual elements if item is already download
        final File file = new File(Environment.getExternalStorageDirectory(), "Download/" + video.getFile_high().substring(video.getFile_high().lastIndexOf("/")));
        if (file.exists()) {
            final String path = file.getAbsolutePath();

            try {
                // MediaPlayer is opened only to read the duration in milliseconds and is released
                // at once. If it cannot be created, the resulting exception is caught below before
                // any view changes, so the row stays in its not-downloaded look.
                MediaPlayer mp = MediaPlayer.create(mContext, Uri.fromFile(file));
                int duration = mp.getDuration();
                mp.release();

                // Gives whole minutes, then the leftover seconds. For example, 125000 ms gives 2
                // min and 125 - 120 = 5 sec.
                String durationText = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

                // Swaps the row to its downloaded look, hiding the download controls and showing
                // the local-file actions and the duration.
                holder.download.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.size.setVisibility(View.INVISIBLE);
                holder.play.setVisibility(View.VISIBLE);
                holder.share.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.facebook.setVisibility(View.VISIBLE);
                holder.whatsapp.setVisibility(View.VISIBLE);

                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(durationText);


                //Handling click to play
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play, delete and share receive the absolute path of the local file along
                        // with the position, while Facebook and WhatsApp receive only the
                        // position.
                        listener.onItemPlayClicked(position, path);
                    }
                });

                //Handling click to delete
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemDeleteClicked(position, path);
                    }
                });

                //Handling click to share
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemShareClicked(position, path);
                    }
                });

                //Handling click to fb
                holder.facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listener.onItemFbClicked(position);


                    }
                });

                //Handling click to whatsapp
                holder.whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listener.onItemWsClicked(position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Target of every per-row button click; only the three-argument constructor sets it.
     */
    private AdapterListener listener;

    //Interface to handle clicks
    public interface AdapterListener {
        void onItemDownloadClicked(int position, ProgressPieView progresspie);

        void onItemPlayClicked(int position, String path);

        void onItemDeleteClicked(int position, String path);

        void onItemShareClicked(int position, String path);

        void onItemFbClicked(int position);

        void onItemWsClicked(int position);


    }

    //Inner class to use elements on the Holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * These views are looked up once per inflated row in the constructor, so each bind does
         * not search the layout again.
         */
        private TextView label;
        private TextView date;
        private TextView size;
        private ImageView thumb;

        private ImageView download;
        private ImageView play;
        private ImageView whatsapp;
        private ImageView facebook;

        private ImageView share;
        private ImageView delete;
        private ProgressPieView progress;
        private TextView time;

        public ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.textView_label);
            date = view.findViewById(R.id.textView_fecha);
            size = view.findViewById(R.id.textView_size);
            thumb = view.findViewById(R.id.imageView_thumbail);
            download = view.findViewById(R.id.imageView_download);

            play = view.findViewById(R.id.imageView_play);
            facebook = view.findViewById(R.id.imageView_fb);
            whatsapp = view.findViewById(R.id.imageView_ws);
            share = view.findViewById(R.id.imageView_share);
            delete = view.findViewById(R.id.imageView_delete);
            progress = view.findViewById(R.id.circularProgressbar);
            time = view.findViewById(R.id.textView_time);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

            // getAdapterPosition returns NO_POSITION when the row is no longer tied to an item,
            // for example while it is being removed, and such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mItems.get(position));
            }
        }
    }
}
