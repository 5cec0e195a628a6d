package com.te.scaprim.utils;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.MenuOrDish;
import com.te.scaprim.business.entities.News;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.entities.RestaurantMeal;
import com.te.scaprim.business.entities.ServicePlus;
import com.te.scaprim.business.entities.TodotodayService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the app's entities from Contentful entries, keeping the order of the entries. Each entity
 * gets the entry id and its content type id, which the likes and ratings use. A link that Contentful
 * could not resolve (not included) comes back as null.
 */
public class ContentfulUtils {

    private ContentfulUtils() {
    }

    /**
     * Entries of type "restaurant", with their linked "restaurantNews" entries (news) and "menu"
     * entries (menu and dish).
     */
    public static List<Restaurant> getRestaurants(List<CDAResource> resources) {
        List<Restaurant> restaurants = new ArrayList<>();
        for (CDAResource resource : resources) {
            CDAEntry entry = (CDAEntry) resource;
            Restaurant restaurant = new Restaurant();
            setIds(restaurant, entry);
            restaurant.setName(entry.<String>getField("name"));
            restaurant.setSubtitle(entry.<String>getField("subtitle"));
            restaurant.setDescription(entry.<String>getField("description"));
            restaurant.setOpeningHour(entry.<String>getField("openingHour"));
            restaurant.setClosingHour(entry.<String>getField("closingHour"));
            restaurant.setBookable(Boolean.TRUE.equals(entry.getField("bookable")));
            // Contentful integers arrive as doubles; no id means no Sodexo link.
            Number sodexoId = entry.getField("sodexoId");
            restaurant.setSodexoId(sodexoId == null ? 0 : sodexoId.intValue());
            restaurant.setMail(entry.<String>getField("mail"));
            restaurant.setMailContent(entry.<String>getField("mailContent"));
            restaurant.setIconOn(entry.<CDAAsset>getField("iconOn"));
            restaurant.setIconOff(entry.<CDAAsset>getField("iconOff"));
            restaurant.setMenu(getMenuOrDish(entry.<CDAEntry>getField("menu")));
            restaurant.setDish(getMenuOrDish(entry.<CDAEntry>getField("dish")));
            List<CDAEntry> newsEntries = entry.getField("news");
            if (newsEntries != null) {
                List<News> newsList = new ArrayList<>();
                for (CDAEntry newsEntry : newsEntries) {
                    News news = new News();
                    news.setDescription(newsEntry.<String>getField("description"));
                    news.setPicture(newsEntry.<CDAAsset>getField("picture"));
                    news.setBeginDate(newsEntry.<String>getField("beginDate"));
                    news.setEndDate(newsEntry.<String>getField("endDate"));
                    newsList.add(news);
                }
                restaurant.setNews(newsList);
            }
            restaurants.add(restaurant);
        }
        return restaurants;
    }

    /**
     * A "menu" entry: an HTML title and its meals, an object field holding a list of
     * {title, calories, allergies[]}.
     */
    private static MenuOrDish getMenuOrDish(CDAEntry entry) {
        if (entry == null) {
            return null;
        }
        MenuOrDish menu = new MenuOrDish();
        setIds(menu, entry);
        menu.setTitle(entry.<String>getField("title"));
        List<RestaurantMeal> meals = new ArrayList<>();
        List<Map<String, Object>> mealFields = entry.getField("meals");
        if (mealFields != null) {
            for (Map<String, Object> mealField : mealFields) {
                RestaurantMeal meal = new RestaurantMeal();
                meal.setTitle((String) mealField.get("title"));
                if (mealField.get("calories") != null) {
                    meal.setCalories(((Number) mealField.get("calories")).intValue());
                }
                meal.setAllergies((List<String>) mealField.get("allergies"));
                meals.add(meal);
            }
        }
        menu.setMeals(meals);
        return menu;
    }

    /**
     * Entries of type "servicePlus"; the name is the service key (TODOTODAY, DEEZER, BLABLACAR).
     */
    public static List<ServicePlus> getServices(List<CDAResource> resources) {
        List<ServicePlus> services = new ArrayList<>();
        for (CDAResource resource : resources) {
            CDAEntry entry = (CDAEntry) resource;
            ServicePlus service = new ServicePlus();
            setIds(service, entry);
            service.setName(entry.<String>getField("name"));
            service.setDescription(entry.<String>getField("description"));
            service.setIconOn(entry.<CDAAsset>getField("iconOn"));
            service.setIconOff(entry.<CDAAsset>getField("iconOff"));
            services.add(service);
        }
        return services;
    }

    /**
     * Entries of type "event", news and events alike; the date is "yyyy-MM-dd'T'HH:mm" and the
     * colours are "#RRGGBB" strings.
     */
    public static List<Actuality> getActualities(List<CDAResource> resources) {
        List<Actuality> actualities = new ArrayList<>();
        for (CDAResource resource : resources) {
            CDAEntry entry = (CDAEntry) resource;
            Actuality actuality = new Actuality();
            setIds(actuality, entry);
            actuality.setTitle(entry.<String>getField("title"));
            actuality.setPostType(entry.<String>getField("postType"));
            actuality.setCategory(entry.<String>getField("category"));
            actuality.setShortDescription(entry.<String>getField("shortDescription"));
            actuality.setLongDescription(entry.<String>getField("longDescription"));
            actuality.setDate(entry.<String>getField("date"));
            actuality.setImage(entry.<CDAAsset>getField("image"));
            actuality.setColors(entry.<List<String>>getField("colors"));
            actuality.setEvent(Boolean.TRUE.equals(entry.getField("event")));
            actuality.setMail(entry.<String>getField("mail"));
            actuality.setMailContent(entry.<String>getField("mailContent"));
            actualities.add(actuality);
        }
        return actualities;
    }

    /**
     * Entries of type "todotoday", one per concierge page.
     */
    public static List<TodotodayService> getTodotodayServices(List<CDAResource> resources) {
        List<TodotodayService> todotodayServices = new ArrayList<>();
        for (CDAResource resource : resources) {
            CDAEntry entry = (CDAEntry) resource;
            TodotodayService todotodayService = new TodotodayService();
            todotodayService.setName(entry.<String>getField("name"));
            todotodayService.setOpeningDays(entry.<String>getField("openingDays"));
            todotodayService.setPhoneNumber(entry.<String>getField("phoneNumber"));
            todotodayService.setServices(entry.<List<String>>getField("services"));
            todotodayServices.add(todotodayService);
        }
        return todotodayServices;
    }

    private static void setIds(Component component, CDAEntry entry) {
        component.setEntryId(entry.id());
        component.setContentTypeId(entry.contentType().id());
    }
}
