/*
 * Holds the statistics of one cycle as a database row keyed by its first day, counted in days
 * since 1970 like CycleDay.day. Setters flag real changes, and when the start day moves they
 * remember the previous key so updateDatabase can move the stored row. Callers use hasChanged to
 * decide on a write and resetChangedState to clear it. Ovulation days are kept per tracking
 * method, and the fertile window follows whichever method the data helper reports as current.
 */
package de.norrirel.cyclecalendar.database;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import unnamed.ChangeTrackingIntArray;
import unnamed.TrackingMethod;

/**
 * Calculated stats for each cycle
 * 
 */
@DatabaseTable
public class CycleStats implements Serializable {

	@DatabaseField(id = true, useGetSet = true)
	int start;
	/**
	 * Previous primary key, recorded by setStart only when the old start was positive; -1 means no
	 * key move is pending.
	 */
	private int oldId = -1;
	@DatabaseField(useGetSet = true)
	int end;
	/**
	 * Ovulation day for each tracking method; its own changed flag also counts in hasChanged.
	 */
	ChangeTrackingIntArray ovulationMap = new ChangeTrackingIntArray();
	@DatabaseField
	int cervixMaximum;
	@DatabaseField
	int fertileStart;
	@DatabaseField
	int fertileEnd;
	@DatabaseField
	int ovulation;

	@DatabaseField
	public int length;
	
	@DatabaseField
	public boolean useForStats;
	/**
	 * Set by setters when a stored value really differs; only resetChangedState clears it.
	 */
	private transient boolean hasChanged = false;
	private transient boolean endNotInitialized = false;

	public CycleStats() {
		// The placeholder start is not positive, so the first setStart does not record it as an
		// old id.
		start = -42;
	}
	
	public CycleStats(CycleDay day) {
		// The first setEnd after this constructor is not counted as a change, since end only holds
		// the start day.
		endNotInitialized = true;
		start = end = day.day;
		length = 1;
	}

	public CycleStats(JsonObject json) {
		length = json.get("length").getAsInt();
		start = json.get("start").getAsInt();
		end = json.get("end").getAsInt();
		cervixMaximum = json.get("cervixMaximum").getAsInt();
		ovulationMap.setValue(TrackingMethod.KnausOgino, json.get("ovulation" + TrackingMethod.KnausOgino.name()).getAsInt());
		ovulationMap.setValue(TrackingMethod.Symptothermal, json.get("ovulation" + TrackingMethod.Symptothermal.name()).getAsInt());
		ovulationMap.setValue(TrackingMethod.Temperature, json.get("ovulation" + TrackingMethod.Temperature.name()).getAsInt());
		// Values just loaded from JSON must not look like unsaved changes.
		ovulationMap.resetChanged();
	}
	
	public ChangeTrackingIntArray getOvulationMap() {
		return ovulationMap;
	}

	public int getStart() {
		return start;
	}

	/**
	 * Length is recomputed as end - start, e.g. start 19000 and end 19027 give 27.
	 */
	public void setStart(int start) {
		if (this.start > 0) {
			oldId = this.start;
		}
		hasChanged |= this.start != start;
		this.start = start;
		length = end - start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		// A differing end counts as a change only once end has been initialized.
		if (!hasChanged && this.end != end) {
			if (!endNotInitialized) {
				hasChanged = true;
			}
		}
		endNotInitialized = false;
		this.end = end;
		length = end - start;
	}

	/**
	 * After a successful move, oldId equals start, so calling this again does nothing until the
	 * next setStart.
	 */
	public void updateDatabase(UpdateBuilder<CycleStats, Integer> builder) throws SQLException {
		if (oldId > 0 && oldId != start) {
			// the id changed, so move the stored row from the old id to the new one
			builder.updateColumnValue("start", start);
			builder.where().eq("start", oldId);
			Assert.assertSame(builder.update(), 1);
			oldId = start;
		}
	}

	public Labels getStrings(Context context) {
		return new Labels(context, this);
	}

	public void setOvulation(TrackingMethod method, int ovulation) {
		// Values below 100 are offsets from start, e.g. start 19000 and 14 give day 19014; values
		// up to zero store 0.
		if (ovulation <= 0) {
			ovulation = 0;
		} else if (ovulation < 100) {
			ovulation += start;
		}
		ovulationMap.setValue(method, ovulation);
		// Only the current method sets the cycle-wide ovulation and the fertile window from four
		// days before to two after, e.g. 19010 to 19016.
		if (NorriRelApplication.getDataHelper().getMethod().equals(method)) {
			if (this.ovulation != ovulation) {
				this.ovulation = ovulation;
				fertileStart = ovulation - 4;
				fertileEnd = ovulation + 2;
			}
		}
	}

	public int getOvulation(TrackingMethod method) {
		return ovulationMap.getValue(method);
	}

	public void setCervixMaximum(int cervixMaximum) {
		// The same offset rule as setOvulation applies; a reset to 0 here does not set hasChanged.
		if (cervixMaximum <= 0) {
			this.cervixMaximum = 0;
		} else {
			if (cervixMaximum < 100) {
				cervixMaximum += start;
			}
			if (this.cervixMaximum != cervixMaximum) {
				this.cervixMaximum = cervixMaximum;
				hasChanged = true;
			}
		}
	}
	
	@Override
	public String toString() {
		Calendar calendar = GregorianCalendar.getInstance();
		// Day numbers become milliseconds and are formatted with the default locale's date format.
		calendar.setTimeInMillis(TimeUnit.DAYS.toMillis(start));

		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		String text = dateFormat.format(calendar.getTime());

		calendar.setTimeInMillis(TimeUnit.DAYS.toMillis(end));
		text += " - " + dateFormat.format(calendar.getTime());
		text += " (" + length + " days)";

		return text;
	}

	@Override
	public int hashCode() {
		// Labels copies this value as its own hash.
		return (start << 16) + end * 32
				+ fertileStart * 13 + fertileEnd * 31
				+ cervixMaximum * 17
				+ ovulation * 27
				+ ovulationMap.toString().hashCode();
	}
	
	public boolean containsDay(CycleDay day) {
		return containsDay(day.day);
	}
	
	public boolean containsDay(int day) {
		// Both ends of the cycle are inclusive.
		return start <= day && day <= end;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CycleStats) {
			CycleStats other = (CycleStats) obj;
			// Only start and end decide equality; ovulation and fertility data are ignored.
			return start == other.start && end == other.end;
		}
		return false;
	}

	public int getCervixMaximum() {
		return this.cervixMaximum;
	}

	public boolean hasChanged() {
		return hasChanged || ovulationMap.isChanged();
	}
	
	public void resetChangedState() {
		hasChanged = false;
		ovulationMap.resetChanged();
	}

	/**
	 * Display snapshot of a cycle's dates; compareTo puts larger start days first, so later cycles
	 * sort earlier.
	 */
	public static final class Labels implements Comparable<Labels> {
		private final int id;
		public final int startDay;
		public final int endDay;
		public final String start;
		public final String end;
		public final String cervixMaximum;
		public final String fertilityStart;
		public final String fertilityEnd;
		public final String ovulation;
		private final String label;
		public final boolean hasCervixMaximumDetected;
		public final boolean hasFertilityDetected;
		public final boolean hasOvulationDetected;
		private final int hash;
		
		Labels(Context ctx, CycleStats stats) {
			this.id = stats.start;
			
			DateFormat format = android.text.format.DateFormat.getDateFormat(ctx);
			this.startDay = stats.start;
			this.endDay = stats.end;
			this.start = format.format(new Date(TimeUnit.DAYS.toMillis(stats.start)));
			this.end = format.format(new Date(TimeUnit.DAYS.toMillis(stats.end)));
			this.cervixMaximum = format.format(new Date(TimeUnit.DAYS.toMillis(stats.cervixMaximum)));
			this.fertilityStart = format.format(new Date(TimeUnit.DAYS.toMillis(stats.fertileStart)));
			this.fertilityEnd = format.format(new Date(TimeUnit.DAYS.toMillis(stats.fertileEnd)));
			this.ovulation = format.format(new Date(TimeUnit.DAYS.toMillis(stats.ovulation)));
			// summary heading with the cycle's start date
			this.label = ctx.getString(2131230845, this.start);
			// Zero means not detected, matching the setters, which store 0 for non-positive input.
			this.hasCervixMaximumDetected = stats.cervixMaximum > 0;
			this.hasFertilityDetected = stats.fertileStart > 0 && stats.fertileEnd > 0;
			this.hasOvulationDetected = stats.ovulation > 0;	
			this.hash = stats.hashCode();
		}
		@Override
		public String toString() {
			return label;
		}
		@Override
		public int compareTo(Labels another) {
			return another.id < id ? -1 : (another.id == id ? 0 : 1);
		}
		@Override
		public int hashCode() {
			return hash ;
		}
	}

	/**
	 * Gson adapter; deserialize delegates to the JSON constructor, so both sides share one key
	 * set.
	 */
	public static class Serializer implements JsonDeserializer<CycleStats>, JsonSerializer<CycleStats> {

		@Override
		public JsonElement serialize(CycleStats value, Type type, JsonSerializationContext context) {
			JsonObject json = new JsonObject();
			json.addProperty("length", value.length);
			json.addProperty("start", value.start);
			json.addProperty("end", value.end);
			json.addProperty("cervixMaximum", value.cervixMaximum);
			// Keys must match those read in CycleStats(JsonObject); the fertile window and useForStats
			// are not written.
			json.addProperty("ovulation" + TrackingMethod.KnausOgino.name(), value.ovulationMap.getValue(TrackingMethod.KnausOgino));
			json.addProperty("ovulation" + TrackingMethod.Symptothermal.name(), value.ovulationMap.getValue(TrackingMethod.Symptothermal));
			json.addProperty("ovulation" + TrackingMethod.Temperature.name(), value.ovulationMap.getValue(TrackingMethod.Temperature));
			return json;
		}

		@Override
		public CycleStats deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			return new CycleStats(json.getAsJsonObject());
		}

	}
}
