package ru.alsano.component.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.JSONDataAdapter;

import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

/**
 * Интерфейс, который должны реализовать все адапторы списков
 */
public interface InterfaceListAdapter extends ViewHolderXmlDelegate.OnClickActionListener {

	/**
	 * Установка фильтра
	 * */
	void setFilter(String filter);
	/**
	 * Получение фильтра
	 */
	String getFilter();
	/**
	 * Получение масива данных, с которым работает адаптор
	 * */
	JSONDataAdapter getData();
	/**
	 * Получение указанного обекта из адаптора
	 * */
	ListItemInterface getItem(int position);
	/**
	 * Получение количества объектов в адапторе
	 * */
	int getMainItemCount();
	/**
	 * Опрповещение адоптора об изменении данных
	 * */
	void notifyDataSetChanged();

	/**
	 * Unlike the other members, this one returns a FlexibleAdapter, so every implementation must
	 * be able to supply one.
	 */
	FlexibleAdapter setSwipeEnabled(boolean isSwipeEnabled);
}
