package ru.alsano.component.adapter;

import mdw.tablefix.adapter.Row;

/**
 * Интерфейс, который должны расширять все обекты для работы с адаптерами списков
 */
public interface ListItemInterface {

	/**
	 * Получение соответствующей строки данных, с которой расширяющий обек связывает свое поведение в адаптере
	 *
	 * @return Строка с данными для данного обекта адаптора
	 */
	Row getRow();
}
