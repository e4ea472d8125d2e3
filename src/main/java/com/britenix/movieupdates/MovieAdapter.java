/*
 * Shows MovieItem rows in a RecyclerView through ListAdapter, which diffs each submitted list with
 * DIFF_CALLBACK and rebinds only the rows it finds changed. onBindViewHolder fills in a row's
 * title, series details, icon and availability text. It also sets the row tap to either open the
 * item's URL or show a toast. Each row's overflow button builds a popup menu whose entries call
 * back into the hosting MainActivityNEW for episode changes, not-found and delete, and entries
 * that don't apply to the item are hidden.
 */
package com.britenix.movieupdates;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class MovieAdapter extends ListAdapter<MovieItem, MovieAdapter.MovieViewHolder> {

   /**
    * Rows count as the same item when their ids match. Ids stay 0 unless setId was called, so
    * items without one all compare equal here.
    */
   private static final DiffUtil.ItemCallback<MovieItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<MovieItem>() {
      @Override
      public boolean areItemsTheSame(@NonNull MovieItem oldItem, @NonNull MovieItem newItem) {
         return oldItem.getId() == newItem.getId();
      }
 
      @Override
      public boolean areContentsTheSame(@NonNull MovieItem oldItem, @NonNull MovieItem newItem) {
         // Contents are equal only when both status texts are non-null and equal, so a row with a
         // null status text is rebound on every diff. Title, episode and availability are not
         // compared, so a change only there, with identical status text, keeps the old binding.
         if(oldItem.getStatusText() != null && newItem.getStatusText() != null) {
            return oldItem.getStatusText().equals(newItem.getStatusText());
         }
         return false;
      }
   };
  
   public MovieAdapter() {
      super(DIFF_CALLBACK);
   }

   @Override
   public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row view to the parent itself.
      View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.sample_movie_item, parent, false);
      return new MovieViewHolder(itemView);
   }


   @Override
   public void onBindViewHolder(final MovieViewHolder holder, final int position) {
      final MovieItem currentMovie = getItem(position);
      // This is the row view's context; the popup menu and the activity casts below rely on it
      // being the hosting activity.
      final Context context = holder.itemView.getContext();

      holder.tvTitle.setText(currentMovie.getTitle());

      // A holder gets another item at its position when the list changes, so both cases set the
      // series text and icon.
      if (currentMovie.isTvSeries()) {
         holder.tvSeriesDetails.setVisibility(View.VISIBLE);
         // Example: season 2, episode 5 shows "Season 2 Episode 5".
         holder.tvSeriesDetails.setText("Season "+currentMovie.getSeason()+" Episode "+currentMovie.getEpisode());
         holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tv));

      } else {
         holder.tvSeriesDetails.setVisibility(View.GONE);
         holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_movie));
      }

      if (currentMovie.isAvailable()) {
         holder.tvAvailability.setText(R.string.available);

         // Available items open their URL with a view intent, and NEW_TASK together with
         // CLEAR_TASK starts it as a fresh task. The listener is replaced on every bind so a
         // recycled row never keeps the previous item's action.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentMovie.getUrl()));
               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               context.startActivity(i);
            }
      });
      } else {
         holder.tvAvailability.setText(R.string.not_available);

         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Toast.makeText(context, "Not available yet", Toast.LENGTH_SHORT).show();
            }
         });
      }

      // A non-null status text replaces the available or not-available string set above.
      if (currentMovie.getStatusText() != null) {
         holder.tvAvailability.setText(currentMovie.getStatusText());
      }

      holder.imMenu.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            PopupMenu menu = new PopupMenu(context, v);
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
               @Override
               public boolean onMenuItemClick(MenuItem item) {
                  switch (item.getItemId()) {
                     case R.id.open:
                        // Open reuses the row's click listener, so it behaves exactly like tapping
                        // the row, including the toast for unavailable items.
                        holder.itemView.performClick();
                        break;
                     // Each of these actions casts the context to MainActivityNEW, so a row hosted
                     // in any other activity throws ClassCastException when one of them is chosen.
                     case R.id.next_episode:
                        ((MainActivityNEW) context).nextEpisode(currentMovie);
                        break;
                     case R.id.prev_episode:
                        ((MainActivityNEW) context).prevEpisode(currentMovie);
                        break;
                     case R.id.not_found:
                        ((MainActivityNEW) context).notFound(currentMovie);
                        break;
                     case R.id.delete:
                        ((MainActivityNEW) context).delete(currentMovie);
                        break;
                  }
                  return false;
               }
            });
            // Entries can only be hidden after inflating, because findItem needs the inflated
            // menu.
            menu.getMenuInflater().inflate(R.menu.movie_item_menu, menu.getMenu());

            if (!currentMovie.isTvSeries()) {
               menu.getMenu().findItem(R.id.prev_episode).setVisible(false);
               menu.getMenu().findItem(R.id.next_episode).setVisible(false);
            } else {
               // Previous episode is hidden at episode 1, where 1 - 1 == 0; at episode 2 it stays
               // visible.
               if (currentMovie.getEpisode() - 1 == 0) {
                  menu.getMenu().findItem(R.id.prev_episode).setVisible(false);
               }
            }

            // Not found is offered only for available items.
            if (!currentMovie.isAvailable()) {
               menu.getMenu().findItem(R.id.not_found).setVisible(false);
            }
            menu.show();
         }
      });
   }

   /**
    * Caches the row's views, looked up once per inflated sample_movie_item layout.
    */
   class MovieViewHolder extends RecyclerView.ViewHolder {

      private TextView tvTitle;
      private TextView tvSeriesDetails;
      private ImageButton imMenu;
      private ImageView ivIcon;
      private TextView tvAvailability;

      public MovieViewHolder(View itemView) {
         super(itemView);
         tvTitle = itemView.findViewById(R.id.title);
         tvAvailability = itemView.findViewById(R.id.availability);
         tvSeriesDetails = itemView.findViewById(R.id.seriesDetails);
         imMenu = itemView.findViewById(R.id.menu);
         ivIcon = itemView.findViewById(R.id.icon);
      }

   }

   /**
    * Makes getItem reachable by callers outside the adapter that hold only a position.
    */
   public MovieItem getMovieItemAt(int position) {
      return getItem(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids equal positions, so an item's id changes when it moves in the list.
      return position;
   }

   @Override
   public int getItemViewType(int position) {
      // Each position reports its own view type, so the recycled-view pool keeps holders apart per
      // position; onCreateViewHolder ignores viewType.
      return position;
   }

}
