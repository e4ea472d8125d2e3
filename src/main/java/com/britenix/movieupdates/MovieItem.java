/*
 * Holds one tracked title's state: whether it is a series, its season and episode, availability
 * and discarded flags, last episode, a URL and an optional status text. It is a plain mutable
 * bean. The constructor sets everything except id, which stays 0 until setId. getSeasonStr and
 * getEpisodeStr give zero-padded two-digit forms of the numbers.
 */
package com.britenix.movieupdates;

public class MovieItem {
   /**
    * Identity used by the adapter's diff; the constructor does not set it.
    */
   private int id;
   private boolean isTvSeries;
   private String title;
   private int season;
   private int episode;
   private boolean isAvailable;
   private boolean isDiscarded;
   private int lastEpisode;
   private String url;
   /**
    * Optional. When non-null it replaces the availability text in the row and is the only field
    * the adapter's content comparison checks.
    */
   private String statusText;

   public MovieItem(boolean isTvSeries, String title, int season, int episode, boolean isAvailable,
                    boolean isDiscarded, int lastEpisode, String url, String statusText) {
      this.isTvSeries = isTvSeries;
      this.title = title;
      this.season = season;
      this.episode = episode;
      this.isAvailable = isAvailable;
      this.isDiscarded = isDiscarded;
      this.lastEpisode = lastEpisode;
      this.url = url;
      this.statusText = statusText;
   }

   public boolean isTvSeries() {
      return isTvSeries;
   }

   public String getTitle() {
      return title;
   }

   public int getSeason() {
      return season;
   }

   public int getEpisode() {
      return episode;
   }

   /**
    * Pads only when the decimal form is one character. Season 3 gives "03" and 12 stays "12",
    * while -1 also stays "-1" because it already has two characters.
    */
   public String getSeasonStr() {
      String str = String.valueOf(season);

      if (str.length() == 1) {
         str = "0" + season;
      }

      return str;
   }

   /**
    * Uses the same padding as getSeasonStr: episode 7 gives "07" and 10 gives "10".
    */
   public String getEpisodeStr() {
      String str = String.valueOf(episode);

      if (str.length() == 1) {
         str = "0" + episode;
      }

      return str;
   }

   public boolean isAvailable() {
      return isAvailable;
   }

   public boolean isDiscarded() {
      return isDiscarded;
   }

   public int getLastEpisode() {
      return lastEpisode;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setTvSeries(boolean tvSeries) {
      isTvSeries = tvSeries;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setSeason(int season) {
      this.season = season;
   }

   public void setEpisode(int episode) {
      this.episode = episode;
   }

   public void setAvailable(boolean available) {
      isAvailable = available;
   }

   public void setDiscarded(boolean discarded) {
      isDiscarded = discarded;
   }

   public void setLastEpisode(int lastEpisode) {
      this.lastEpisode = lastEpisode;
   }

   public int getId() {
      return id;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getStatusText() {
      return statusText;
   }

   public void setStatusText(String statusText) {
      this.statusText = statusText;
   }
}
