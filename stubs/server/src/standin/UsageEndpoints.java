/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): interval and time-of-use readings
 * summed from the hourly "readings" series, and weather columns from the hourly "temperatures". Data times are
 * [days before today, hour of day], so they stay inside the app's last-year window.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class UsageEndpoints {

    private UsageEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/secured/mobile/interval-readings", call -> readings(call, false));
        server.route("GET", "/secured/mobile/tou-readings", call -> readings(call, true));
        server.route("POST", "/weather/summaries", UsageEndpoints::weather);
    }

    /** One location summary per request: a ReadingSummary per meter, flow (and rate), a Read per view bucket. */
    private static Object readings(StandInServer.Call call, boolean tou) {
        JsonObject location = memberLocation(call, call.param("serviceLocationNumber"));
        String meter = call.param("meterNumber");
        String view = call.param("viewType");
        long start = Long.parseLong(call.param("start"));
        long end = Long.parseLong(call.param("end"));
        Map<String, JsonObject> summaries = new LinkedHashMap<>();
        for (JsonElement element : call.data("readings")) {
            JsonObject series = element.getAsJsonObject();
            String meterNumber = series.get("meter").getAsString();
            String units = series.has("units") ? series.get("units").getAsString() : "KWH";
            boolean hasRate = series.has("rate");
            if (!location.getAsJsonObject("meterNumbersToExternalMeterBaseIds").has(meterNumber)
                    || (meter != null && !meter.isEmpty() && !meter.equals(meterNumber))
                    || (!tou && !units.equals(call.param("unitsOfMeasure"))) || (tou && !hasRate)) {
                continue;
            }
            String flow = series.get("flow").getAsString();
            String key = meterNumber + flow + (tou ? series.get("rate").getAsString() : "");
            JsonObject summary = summaries.computeIfAbsent(key, k -> summary(location, meterNumber, flow, units,
                    tou ? series : null));
            for (JsonElement value : series.getAsJsonArray("values")) {
                JsonArray v = value.getAsJsonArray();
                ZonedDateTime time = time(v);
                long millis = time.toInstant().toEpochMilli();
                if (millis >= start && millis < end) {
                    add(summary.getAsJsonArray("reads"), bucket(time, view), v.get(2).getAsDouble(), !view.equals("Day"));
                }
            }
        }
        JsonArray readings = new JsonArray();
        summaries.values().stream().filter(s -> s.getAsJsonArray("reads").size() > 0).forEach(readings::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("meterLocation", call.param("serviceLocationNumber"));
        answer.add("readings", readings);
        JsonArray list = new JsonArray();
        if (readings.size() > 0) {
            list.add(answer);
        }
        return list;
    }

    /** [days before today, hour, ...] as a local time. */
    private static ZonedDateTime time(JsonArray v) {
        return LocalDate.now().minusDays(v.get(0).getAsLong()).atTime(v.get(1).getAsInt(), 0).atZone(ZoneId.systemDefault());
    }

    private static JsonObject memberLocation(StandInServer.Call call, String number) {
        for (JsonElement account : Endpoints.memberAccounts(call)) {
            for (JsonElement servLoc : account.getAsJsonObject().getAsJsonObject("detail").getAsJsonArray("servLocs")) {
                JsonObject loc = servLoc.getAsJsonObject();
                if (loc.getAsJsonObject("id").get("serviceLocation").getAsString().equals(number)) {
                    return loc;
                }
            }
        }
        throw Endpoints.refuse(404, "No service location " + number + " on your accounts.");
    }

    private static JsonObject summary(JsonObject location, String meter, String flow, String units, JsonObject rate) {
        JsonObject summary = new JsonObject();
        summary.addProperty("meterNumber", meter);
        summary.addProperty("channel", 1);
        summary.addProperty("flowDirection", flow);
        summary.add("industry", location.get("serviceType"));
        summary.addProperty("unitOfMeasure", units);
        if (rate != null) {
            summary.add("rateScheduleRefType", rate.get("rate"));
            summary.add("rateScheduleName", rate.get("rateName"));
            summary.add("color", rate.get("color"));
        }
        summary.add("reads", new JsonArray());
        return summary;
    }

    /** The view's bucket holding the time: a month for Year, an hour for Day and Dashboard, else a day. */
    private static ZonedDateTime[] bucket(ZonedDateTime time, String view) {
        ZonedDateTime day = time.toLocalDate().atStartOfDay(time.getZone());
        switch (view) {
            case "Year":
                return new ZonedDateTime[]{day.withDayOfMonth(1), day.withDayOfMonth(1).plusMonths(1)};
            case "Day":
            case "Dashboard":
                return new ZonedDateTime[]{time, time.plusHours(1)};
            default:
                return new ZonedDateTime[]{day, day.plusDays(1)};
        }
    }

    /** Adds the value to the read of the bucket; a bucket ended before this month is billed in its month. */
    private static void add(JsonArray reads, ZonedDateTime[] bucket, double value, boolean hasIntervals) {
        long start = bucket[0].toInstant().toEpochMilli();
        JsonObject read = null;
        for (JsonElement element : reads) {
            if (element.getAsJsonObject().getAsJsonObject("interval").get("start").getAsLong() == start) {
                read = element.getAsJsonObject();
            }
        }
        if (read == null) {
            read = new JsonObject();
            JsonObject interval = new JsonObject();
            interval.addProperty("start", start);
            interval.addProperty("end", bucket[1].toInstant().toEpochMilli());
            read.add("interval", interval);
            read.addProperty("hasIntervals", hasIntervals);
            JsonObject metrics = new JsonObject();
            metrics.addProperty("minimum", value);
            metrics.addProperty("maximum", value);
            read.add("metrics", metrics);
            if (!bucket[1].isAfter(LocalDate.now().withDayOfMonth(1).atStartOfDay(bucket[1].getZone()))) {
                JsonObject month = new JsonObject();
                month.addProperty("month", bucket[0].getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()));
                month.addProperty("monthInt", bucket[0].getMonthValue());
                month.addProperty("year", bucket[0].getYear());
                read.add("revenueMonth", month);
            }
            reads.add(read);
        }
        JsonObject metrics = read.getAsJsonObject("metrics");
        long count = metrics.has("numReadings") ? metrics.get("numReadings").getAsLong() + 1 : 1;
        double total = (metrics.has("total") ? metrics.get("total").getAsDouble() : 0) + value;
        metrics.addProperty("numReadings", count);
        metrics.addProperty("total", total);
        metrics.addProperty("average", total / count);
        metrics.addProperty("minimum", Math.min(metrics.get("minimum").getAsDouble(), value));
        metrics.addProperty("maximum", Math.max(metrics.get("maximum").getAsDouble(), value));
    }

    /** Per posted column, the average, low and high (Celsius) of the zip code's temperatures in it. */
    private static Object weather(StandInServer.Call call) {
        List<double[]> temperatures = new ArrayList<>();
        for (JsonElement element : call.data("temperatures")) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("zipCode").getAsString().equals(call.param("zipCode"))) {
                for (JsonElement value : place.getAsJsonArray("values")) {
                    JsonArray v = value.getAsJsonArray();
                    temperatures.add(new double[]{time(v).toInstant().toEpochMilli(), v.get(2).getAsDouble()});
                }
            }
        }
        JsonArray summaries = new JsonArray();
        List<Double> all = new ArrayList<>();
        for (JsonElement element : call.bodyObject().getAsJsonArray("columns")) {
            long start = element.getAsJsonObject().get("start").getAsLong();
            long end = element.getAsJsonObject().get("end").getAsLong();
            List<Double> inColumn = new ArrayList<>();
            temperatures.stream().filter(t -> t[0] >= start && t[0] < end).forEach(t -> inColumn.add(t[1]));
            if (!inColumn.isEmpty()) {
                JsonObject summary = stats(inColumn);
                summary.addProperty("dateTime", start);
                summaries.add(summary);
                all.addAll(inColumn);
            }
        }
        JsonObject answer = all.isEmpty() ? new JsonObject() : stats(all);
        answer.addProperty("celsius", true);
        answer.add("summaries", summaries);
        return answer;
    }

    private static JsonObject stats(List<Double> values) {
        JsonObject stats = new JsonObject();
        stats.addProperty("avgTemp", values.stream().mapToDouble(Double::doubleValue).average().orElse(0));
        stats.addProperty("lowTemp", values.stream().mapToDouble(Double::doubleValue).min().orElse(0));
        stats.addProperty("highTemp", values.stream().mapToDouble(Double::doubleValue).max().orElse(0));
        return stats;
    }
}
