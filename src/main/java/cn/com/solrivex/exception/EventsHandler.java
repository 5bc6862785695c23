package cn.com.solrivex.exception;

import cn.com.solrivex.bean.EventData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names and levels of the fault events, from events_en.properties or events_zh.properties. Event
 * id n is fault bit n-1 of the work info.
 */
public class EventsHandler {

	/** The events files read so far, by name. */
	private static final Map<String, Properties> EVENTS = new ConcurrentHashMap<String, Properties>();

	/**
	 * A language starting with "zh" gives the Chinese names, any other the English ones.
	 */
	public static EventData getEventById(int eventId, String language) {
		String file = language != null && language.toLowerCase().startsWith("zh") ? "/events_zh.properties"
				: "/events_en.properties";
		Properties events = EVENTS.computeIfAbsent(file, EventsHandler::load);
		EventData eventData = new EventData();
		eventData.setEventId(eventId);
		eventData.setEventName(events.getProperty(eventId + ".name", eventId + ""));
		eventData.setEventLevel(events.getProperty(eventId + ".level", ""));
		return eventData;
	}

	private static Properties load(String file) {
		Properties events = new Properties();
		try (Reader in = new InputStreamReader(EventsHandler.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
			events.load(in);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return events;
	}
}
