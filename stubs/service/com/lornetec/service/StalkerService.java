/*
 * Loads graph.json once at construction, then serves each request on the loopback port given to
 * start. handle parses the query, looks up the user whose token matches access_token, and answers
 * 403 if there is none. Otherwise answer picks a result by path and gives 404 when the path or the
 * user parameter is unknown. Results are nested LinkedHashMaps built through wrap and written out
 * by Gson. Every picture, photo and video URL is built from base, which start sets, so URLs built
 * before start begin with "null".
 */
package com.lornetec.service;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own web service, which can't be had here. It serves the eight answers the
 * app asks for over HTTP on 127.0.0.1, computing each from graph.json beside it: a small
 * Facebook-like graph of users, friendships, posts, liked pages, visits and profile pictures. The
 * user is the one whose access token the request carries; an unknown token is answered 403.
 */
public class StalkerService {

	static class Person {
		String id, name, sex, relationship_status, token;
		int joiningYear;
	}

	static class Comment {
		String from, message, createdTime;
	}

	static class PostData {
		String id, from, to, type, message, story, name, description, createdTime;
		List<String> likes;
		List<Comment> comments;
	}

	static class Item {
		String id, name, category;
		Map<String, Object> location;
	}

	// A liked page, a visit or a profile picture: who, what and when
	static class Event {
		String id, user, page, place, date, createdTime;
		List<String> tags, likes;

		String when() {
			return date != null ? date : createdTime;
		}
	}

	static class Graph {
		List<Person> users;
		List<List<String>> friendships;
		List<PostData> posts;
		List<Item> pages, places;
		List<Event> likes, visits, pictures;
	}

	private final Graph graph;
	private final Gson gson = new Gson();
	private HttpServer server;
	private String base;

	public StalkerService() {
		graph = gson.fromJson(new InputStreamReader(StalkerService.class.getResourceAsStream("graph.json"),
				StandardCharsets.UTF_8), Graph.class);
	}

	/** Starts serving on 127.0.0.1 at the given port. */
	public StalkerService start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + port;
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		int status = 200;
		Object answer = null;
		Person login = find(graph.users, p -> p.token != null && p.token.equals(query.get("access_token")));
		if (login == null) {
			status = 403;
		} else {
			answer = answer(exchange.getRequestURI().getPath(), login, query);
			if (answer == null) {
				status = 404;
			}
		}
		byte[] body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String path, Person login, Map<String, String> query) {
		if (path.equals("/home")) {
			return wrap("UserHomeResult", wrap("HomeData", home(login)));
		}
		Person user = person(query.get("user"));
		if (user == null) {
			return null;
		}
		String year = query.getOrDefault("year", "All");
		switch (path) {
		case "/profile/joiningyear":
			return wrap("ProfileInfoResult", wrap("joiningYear", String.valueOf(user.joiningYear)));
		case "/profile/story":
			return wrap("StoryResult", wrap("Story", story(user)));
		case "/profile/interests":
			List<Map<String, Object>> categories = interests(user, year);
			if (!categories.isEmpty()) {
				categories.get(0).put("Pages", pages(user, (String) categories.get(0).get("Name"), year));
			}
			return wrap("LikeCategorySummaryResult", wrap("categories", categories));
		case "/profile/interest":
			return wrap("CategoryLikesResult", wrap("pages", pages(user, query.get("category"), year)));
		case "/profile/interactions":
			List<Map<String, Object>> interactions = interactions(user, year);
			if (!interactions.isEmpty()) {
				interactions.get(0).put("Posts", postsBetween(user, person((String) interactions.get(0).get("Id")), year));
			}
			return wrap("InteractionSummaryResult", wrap("interactions", interactions));
		case "/profile/interaction":
			Person other = person(query.get("person"));
			return other == null ? null : wrap("FriendInteractionDetailResult",
					wrap("interaction", wrap("Posts", postsBetween(user, other, year))));
		case "/profile/hangouts":
			return wrap("HangoutsPersonSummaryResult", wrap("locations", hangouts(user, year)));
		default:
			return null;
		}
	}

	/* Home: the user, every friend with their stalkability, and cards for up to five random friends */
	private Map<String, Object> home(Person me) {
		List<Person> friends = friends(me);
		List<Map<String, Object>> stalk = new ArrayList<Map<String, Object>>();
		int most = 1;
		for (Person friend : friends) {
			most = Math.max(most, activity(friend));
		}
		for (Person friend : friends) {
			Map<String, Object> s = stalkability(friend);
			s.put("stalkability", Math.round(100.0 * activity(friend) / most));
			stalk.add(s);
		}
		List<Person> picked = new ArrayList<Person>(friends);
		Collections.shuffle(picked);
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Person friend : picked.subList(0, Math.min(5, picked.size()))) {
			Map<String, Object> card = user(friend);
			card.put("Interests", interests(friend, "All"));
			card.put("Interactions", interactions(friend, "All"));
			card.put("Stories", story(friend));
			cards.add(card);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Me", stalkability(me));
		data.put("Friends", stalk);
		data.put("FriendSummary", cards);
		return data;
	}

	private Map<String, Object> stalkability(Person p) {
		Map<String, Object> s = user(p);
		s.put("sex", p.sex);
		s.put("relationship_status", p.relationship_status);
		s.put("wall_count", String.valueOf(wall(p).size()));
		s.put("likes_count", String.valueOf(events(graph.likes, p, "All").size()));
		s.put("places_count", String.valueOf(events(graph.visits, p, "All").size()));
		return s;
	}

	private int activity(Person p) {
		return wall(p).size() + events(graph.likes, p, "All").size() + events(graph.visits, p, "All").size();
	}

	private List<Person> friends(Person me) {
		List<Person> friends = new ArrayList<Person>();
		for (List<String> pair : graph.friendships) {
			if (pair.contains(me.id)) {
				friends.add(person(pair.get(0).equals(me.id) ? pair.get(1) : pair.get(0)));
			}
		}
		return friends;
	}

	private List<PostData> wall(Person p) {
		List<PostData> wall = new ArrayList<PostData>();
		for (PostData post : graph.posts) {
			if (post.to.equals(p.id)) {
				wall.add(post);
			}
		}
		return wall;
	}

	/* Story: most-liked profile picture, most visited place, famous, first and most-commented posts */
	private Map<String, Object> story(Person p) {
		Map<String, Object> story = new LinkedHashMap<String, Object>();
		Event dp = null;
		for (Event picture : events(graph.pictures, p, "All")) {
			if (dp == null || picture.likes.size() > dp.likes.size()) {
				dp = picture;
			}
		}
		if (dp != null) {
			Map<String, Object> famous = picture(dp.id);
			famous.put("likeCount", dp.likes.size());
			famous.put("likes", tag(dp.likes));
			famous.put("createdTime", dp.createdTime);
			story.put("FamousDp", famous);
		}
		Map<String, Integer> visited = new HashMap<String, Integer>();
		for (Event visit : events(graph.visits, p, "All")) {
			visited.merge(visit.place, 1, Integer::sum);
		}
		if (!visited.isEmpty()) {
			String place = Collections.max(visited.entrySet(), Map.Entry.comparingByValue()).getKey();
			story.put("MostVisitedPlace", item(find(graph.places, i -> i.id.equals(place))));
		}
		List<PostData> own = new ArrayList<PostData>();
		for (PostData post : graph.posts) {
			if (post.from.equals(p.id)) {
				own.add(post);
			}
		}
		if (!own.isEmpty()) {
			String latest = Collections.max(own, Comparator.comparing(post -> post.createdTime)).createdTime.substring(0, 4);
			PostData famous = null, first = null, commented = null;
			for (PostData post : own) {
				if (post.createdTime.startsWith(latest) && (famous == null || post.likes.size() > famous.likes.size())) {
					famous = post;
				}
				if (post.type.equals("status") && (first == null || post.createdTime.compareTo(first.createdTime) < 0)) {
					first = post;
				}
				if (commented == null || post.comments.size() > commented.comments.size()) {
					commented = post;
				}
			}
			story.put("RecentFamousPost", post(famous));
			if (first != null) {
				story.put("FirstStatus", post(first));
			}
			story.put("TopInteractingPost", post(commented));
		}
		return story;
	}

	/* Categories of the pages the user liked in the year, with counts, most first */
	private List<Map<String, Object>> interests(Person p, String year) {
		Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
		for (Event like : events(graph.likes, p, year)) {
			Item page = find(graph.pages, i -> i.id.equals(like.page));
			Map<String, Object> category = categories.computeIfAbsent(page.category, name -> {
				Map<String, Object> c = picture(page.id);
				c.put("Name", name);
				c.put("count", 0);
				return c;
			});
			category.put("count", (Integer) category.get("count") + 1);
		}
		return byCount(categories.values());
	}

	private List<Map<String, Object>> pages(Person p, String category, String year) {
		List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
		for (Event like : events(graph.likes, p, year)) {
			Item page = find(graph.pages, i -> i.id.equals(like.page));
			if (page.category.equals(category)) {
				Map<String, Object> result = item(page);
				result.put("Category", page.category);
				result.put("Date", like.date);
				pages.add(result);
			}
		}
		return pages;
	}

	/* People who exchanged posts, comments or likes with the user in the year, with counts, most first */
	private List<Map<String, Object>> interactions(Person p, String year) {
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (Person other : graph.users) {
			int count = other == p ? 0 : postsBetween(p, other, year).size();
			if (count > 0) {
				Map<String, Object> interaction = user(other);
				interaction.put("count", count);
				people.add(interaction);
			}
		}
		return byCount(people);
	}

	/* Posts by or on the wall of one of the two that the other wrote, commented or liked; newest first */
	private List<Map<String, Object>> postsBetween(Person a, Person b, String year) {
		List<PostData> between = new ArrayList<PostData>();
		for (PostData post : graph.posts) {
			Set<String> involved = new LinkedHashSet<String>(Arrays.asList(post.from, post.to));
			boolean owned = involved.contains(a.id) || involved.contains(b.id);
			involved.addAll(post.likes);
			for (Comment comment : post.comments) {
				involved.add(comment.from);
			}
			if (owned && involved.contains(a.id) && involved.contains(b.id) && inYear(post.createdTime, year)) {
				between.add(post);
			}
		}
		between.sort(Comparator.comparing((PostData post) -> post.createdTime).reversed());
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
		for (PostData post : between) {
			posts.add(post(post));
		}
		return posts;
	}

	/* People the user was at places with in the year, with those visits */
	private List<Map<String, Object>> hangouts(Person p, String year) {
		Map<String, Map<String, Object>> people = new LinkedHashMap<String, Map<String, Object>>();
		for (Event visit : graph.visits) {
			List<String> present = new ArrayList<String>(visit.tags);
			present.add(visit.user);
			if (!present.contains(p.id) || !inYear(visit.createdTime, year)) {
				continue;
			}
			for (String id : present) {
				if (id.equals(p.id)) {
					continue;
				}
				Map<String, Object> person = people.computeIfAbsent(id, key -> {
					Map<String, Object> result = user(person(key));
					result.put("count", 0);
					result.put("Visits", new ArrayList<Object>());
					return result;
				});
				person.put("count", (Integer) person.get("count") + 1);
				Item place = find(graph.places, i -> i.id.equals(visit.place));
				Map<String, Object> where = item(place);
				where.put("category", place.category);
				where.put("location", place.location);
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("createdTime", visit.createdTime);
				v.put("place", where);
				v.put("tags", tag(visit.tags));
				v.put("photos", wrap("source", base + "/picture/" + visit.id));
				((List<Object>) person.get("Visits")).add(v);
			}
		}
		return byCount(people.values());
	}

	private Map<String, Object> post(PostData post) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("from", user(person(post.from)));
		result.put("type", post.type);
		result.put("message", post.message);
		result.put("story", post.story);
		result.put("createdTime", post.createdTime);
		result.put("likes", tag(post.likes));
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Comment comment : post.comments) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("from", user(person(comment.from)));
			c.put("message", comment.message);
			c.put("createdTime", comment.createdTime);
			comments.add(c);
		}
		result.put("comments", wrap("data", comments));
		result.put("object_id", post.id);
		if (!post.type.equals("status") && !post.type.equals("question")) {
			String picture = base + "/picture/" + post.id;
			result.put("picture", picture);
			result.put("full_picture", picture);
		}
		if (post.type.equals("photo")) {
			result.put("photoTypePicture", base + "/picture/" + post.id);
		}
		if (post.type.equals("video")) {
			result.put("source", base + "/video/" + post.id);
		}
		result.put("name", post.name);
		result.put("description", post.description);
		return result;
	}

	private Map<String, Object> tag(List<String> ids) {
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			people.add(user(person(id)));
		}
		return wrap("data", people);
	}

	private Map<String, Object> user(Person p) {
		Map<String, Object> user = picture(p.id);
		user.put("Name", p.name);
		return user;
	}

	private Map<String, Object> item(Item i) {
		Map<String, Object> item = picture(i.id);
		item.put("Name", i.name);
		return item;
	}

	private Map<String, Object> picture(String id) {
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("Id", id);
		entity.put("photoUrl", base + "/picture/" + id);
		return entity;
	}

	private List<Event> events(List<Event> events, Person p, String year) {
		List<Event> own = new ArrayList<Event>();
		for (Event event : events) {
			if (event.user.equals(p.id) && inYear(event.when(), year)) {
				own.add(event);
			}
		}
		return own;
	}

	private static boolean inYear(String date, String year) {
		return year.equals("All") || date.startsWith(year);
	}

	// Most first; equal counts by name
	private static List<Map<String, Object>> byCount(java.util.Collection<Map<String, Object>> entries) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(entries);
		sorted.sort(Comparator.comparing((Map<String, Object> e) -> -(Integer) e.get("count"))
				.thenComparing(e -> (String) e.get("Name")));
		return sorted;
	}

	private Person person(String id) {
		return find(graph.users, p -> p.id.equals(id));
	}

	private static <T> T find(List<T> items, java.util.function.Predicate<T> test) {
		for (T item : items) {
			if (test.test(item)) {
				return item;
			}
		}
		return null;
	}

	private static Map<String, Object> wrap(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}
}
