/*
 * Keeps the ordered list of record ids that a card pager shows, together with the current page
 * position, and hands both to the view. The nested container pairs each id with an int key taken
 * from a counter that only grows, so keys stay distinct across inserts and deletes. The presenter
 * is built either from an id list and a start position, or from a Bundle made by getDataModel,
 * which holds the same two values. On first view attach the view gets the container first and then
 * the clamped position.
 */
package ru.alsano.presentation.presenter.base;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import ru.alsano.presentation.view.base.BaseCardPagingView;

public class BaseCardPagingPresenter<T extends BaseCardPagingView> extends MvpPresenter<T> {

    public static class IdConteiner implements Serializable {
        private ArrayList<Id> ids;
        /**
         * Next key to hand out; it is serialized with the container, so keys issued after a
         * restore keep counting from where they left off.
         */
        private int unique = 0;
        private ArrayList<Integer> uniques = new ArrayList<>();

        public IdConteiner(ArrayList<Id> ids) {
            this.ids = ids;
            for (int i = 0; i < ids.size(); i++) {
                uniques.add(unique++);
            }
        }

        public Object getId(int index) {
            return ids.get(index);
        }

        public int getUnique(int index) {
            return uniques.get(index);
        }

        public int size() {
            return ids.size();
        }

        public void delete(int index) {
            ids.remove(index);
            uniques.remove(index);
        }

        public int remove(Id id) {
            int pos = find(id.id());
            if (pos >= 0) delete(pos);
            return pos;
        }

        public int remove(long id) {
            int pos = find(id);
            if (pos >= 0) delete(pos);
            return pos;
        }

        public int find(long id) {
            for (int i = 0; i < size(); i++)
                if (ids.get(i).id() == id) return i;
            return -1;
        }

        /**
         * Returns pos on insert, or -1 with no change when an entry with the same numeric id is
         * already present.
         */
        public int insert(int pos, Id id) {
            if (find(id.id()) < 0) {
                ids.add(pos, id);
                uniques.add(pos, unique++);
                return pos;
            } else {
                return -1;
            }
        }
    }

    private int position;
    private IdConteiner idConteiner;

    public Bundle getDataModel() {
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putSerializable("idConteiner", idConteiner);
        return data;
    }

    public void restoreDataModel(Bundle data) {
        position = data.getInt("position");
        idConteiner = (IdConteiner) data.getSerializable("idConteiner");
    }

    public BaseCardPagingPresenter(Bundle data) {
        this.restoreDataModel(data);
    }

    public BaseCardPagingPresenter(ArrayList<Id> ids, int position) {
        this.position = position;
        idConteiner = new IdConteiner(ids);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public IdConteiner getIdConteiner() {
        return idConteiner;
    }

    public void setPosition(int pos) {
        // Clamps into 0..size-1; with an empty container size-1 is -1, so position becomes 0 and
        // the view is not told.
        position = Math.max(0, Math.min(idConteiner.size() - 1, pos));
        if (idConteiner.size() > 0) getViewState().setPosition(position);
    }

    public int getPosition() {
        return Math.max(0, Math.min(idConteiner.size() - 1, position));
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        getViewState().initAdapter(idConteiner);
        setPosition(position);
    }
}
