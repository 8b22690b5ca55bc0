package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.converters.FavoriteConverter;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;

import java.util.List;

public class FavoriteBusiness {

	private FavoriteConverter	favoriteConverter;

	/**
	 * Constructor
	 */
	public FavoriteBusiness() {
		this.favoriteConverter = new FavoriteConverter();
	}

	/**
	 * Load favorites locally
	 * 
	 * @param favoriteListener
	 */
	public void loadFavoritesLocally(BusinessListener favoriteListener) {
		favoriteConverter.loadFavoritesLocally(favoriteListener);
	}

	/**
	 * load favorites locally with incidents
	 * 
	 * @param favoriteListener
	 */
	public void loadFavoritesLocallyWithIncidents(BusinessListener favoriteListener) {
		favoriteConverter.loadFavoritesLocallyWithIncidents(favoriteListener);
	}

	/**
	 * Load favorites with incidents on both
	 * 
	 * @param favoriteListener
	 */
	public void loadFavoritesOnBoth(BusinessOnBothListener favoriteListener) {
		favoriteConverter.loadFavoritesOnBothWithIncidents(favoriteListener);
	}

	/**
	 * Save favorites locally
	 * 
	 * @param trains
	 *            favorite list
	 */
	public void saveFavorites(List<FavoriteBM> trains) {
		favoriteConverter.saveFavoritesLocally(trains);
	}

	/**
	 * Delete favorites locally
	 * 
	 * @param trains
	 *            favorites list
	 */
	public void removeFavorites(List<FavoriteBM> trains) {
		favoriteConverter.removeFavoritesLocally(trains);
	}

	/**
	 * Delete favorite locally
	 * 
	 * @param favorite
	 */
	public void removeFavorite(FavoriteBM favorite) {
		favoriteConverter.removeFavoriteLocally(favorite);
	}
	
	/**
	 * Update favorite
	 * @param favorite
	 */
	public void updateFavoriteLocally(FavoriteBM favorite, BusinessListener listener){
		favoriteConverter.updateFavoriteLocally(favorite, listener);
	}

}
