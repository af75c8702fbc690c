/*
 * Represents one playlist slot and derives its priority from the Program it wraps. Weather
 * conditions give 20, or -1 when the current live weather fails any of them. Otherwise a monopoly
 * program gets 11 when alone and 10 when not, and other programs get 0. basePriority keeps that
 * value before the blocklist (-1) and loop-play (1000) overrides, so ProgramQueue can restore it.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.widget.weather.WeatherInfo;

import java.util.Date;

public class ProgramEntry {
   public String id;
   public Date endDate;
   public long timestamp;
   /**
    * ProgramQueue treats -1 as never selectable, 1000 as forced, and 11 or 999 as top.
    */
   public int priority;
   public int basePriority;

   /**
    * Builds a lookup key: equals compares ids only, so indexOf finds the stored entry with this
    * id.
    */
   public ProgramEntry(String id) {
      this.id = id;
   }

   /**
    * With no live weather the priority stays 20. A failed weather code, temperature below the
    * minimum or above the maximum sets -1. Example: a minimum of "10" with a current temperature
    * of 5 gives -1. A parse failure keeps the priority reached so far.
    */
   private void applyWeather(Program p) {
      this.priority = 20;
      LocalWeatherLive weather = PlayerConfig.liveWeather;
      if (weather != null) {
         try {
            int curTemperature = Integer.parseInt(weather.getTemperature());
            if (!TextUtils.isEmpty(p.getWeatherCode()) && !WeatherInfo.matchesWeatherCode(p.getWeatherCode())) {
               this.priority = -1;
            }

            if (!TextUtils.isEmpty(p.getMinTemperature()) && curTemperature < Integer.parseInt(p.getMinTemperature())) {
               this.priority = -1;
            }

            if (!TextUtils.isEmpty(p.getMaxTemperature()) && curTemperature > Integer.parseInt(p.getMaxTemperature())) {
               this.priority = -1;
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * 11 marks a monopoly program that plays alone, and 999 marks the one such entry that
    * ProgramQueue.promoteTop has raised above the rest.
    */
   public boolean isTop() {
      return this.priority == 11 || this.priority == 999;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof ProgramEntry && TextUtils.equals(((ProgramEntry) o).id, this.id);
   }

   public ProgramEntry(Program p, Date endDate, long timestamp) {
      this.id = p.getId();
      this.endDate = endDate;
      this.timestamp = timestamp;
      // Any weather condition takes precedence, so a monopoly program with conditions gets 20 or
      // -1, not 10 or 11.
      if (!TextUtils.isEmpty(p.getWeatherCode()) || !TextUtils.isEmpty(p.getMaxTemperature()) || !TextUtils.isEmpty(p.getMinTemperature())) {
         this.applyWeather(p);
      } else if (p.isMonopoly()) {
         this.priority = p.isAlone() ? 11 : 10;
      } else {
         this.priority = 0;
      }

      // Captured before the blocklist and loop-play overrides, so refresh and unblock return the
      // entry to its own rule-based value.
      this.basePriority = this.priority;
      if (PlayerConfig.unPlayBatchNos.contains(this.id)) {
         this.priority = -1;
      }

      if (TextUtils.equals(this.id, PlayerConfig.loopPlayBatchNo) || TextUtils.equals(this.id, PlayerConfig.loopPlayBgmBatchNo)) {
         Logger.info("选择节目=" + this.id);
         this.priority = 1000;
      }

   }
}
