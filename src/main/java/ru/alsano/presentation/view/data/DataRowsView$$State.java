/*
 * Passes a presenter's calls on to every attached DataRowsView and records each one as a command
 * in the shared viewCommands queue. The nested command classes carry the call's arguments, a tag
 * and a strategy class. That strategy decides whether the command stays queued, so that a view
 * attaching later has it replayed through apply. Every wrapper method follows the same steps in
 * the same order.
 */
package ru.alsano.presentation.view.data;

import java.util.Iterator;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class DataRowsView$$State extends MvpViewState<DataRowsView> implements DataRowsView {
   @Override
   public void showProgress() {
      ShowProgressCommand viewCommand = new ShowProgressCommand();
      // beforeApply comes before the view check so the strategy can keep the command even while no
      // view is attached; it is then replayed once a view attaches.
      this.viewCommands.beforeApply(viewCommand);
      // With no view attached, the loop and afterApply are both skipped, so the queued command is
      // all a later view will receive.
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      // Every attached view receives the call, not only the most recent one.
      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.showProgress();
      }

      // afterApply runs only after all views were called, letting the strategy act on a command
      // that has actually been delivered.
      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void hideProgress() {
      HideProgressCommand viewCommand = new HideProgressCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.hideProgress();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void setError(String error) {
      // SetErrorCommand uses SingleStateStrategy, which clears the queue before adding itself:
      // after setError("x"), a newly attached view is replayed only the error plus anything queued
      // after it.
      SetErrorCommand viewCommand = new SetErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.setError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void _showError(String error) {
      // The command is built even though SkipStrategy keeps nothing, so with no view attached this
      // error is lost rather than shown later.
      _showErrorCommand viewCommand = new _showErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view._showError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showCriticalError(String error) {
      ShowCriticalErrorCommand viewCommand = new ShowCriticalErrorCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.showCriticalError(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showInfo(String error) {
      // The parameter named error is stored in the command's info field and passed on unchanged.
      ShowInfoCommand viewCommand = new ShowInfoCommand(error);
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.showInfo(error);
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void showData() {
      // showData also uses SingleStateStrategy: setError("x") then showData() leaves a queue
      // holding showData alone, so a returning view sees data and no error.
      ShowDataCommand viewCommand = new ShowDataCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.showData();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   @Override
   public void forceClose() {
      // forceClose clears the queue the same way, so it replaces whatever state was waiting for
      // replay.
      ForceCloseCommand viewCommand = new ForceCloseCommand();
      this.viewCommands.beforeApply(viewCommand);
      if (this.hasNotView()) {
         return;
      }
      Iterator<DataRowsView> iterator = this.views.iterator();

      while(iterator.hasNext()) {
         DataRowsView view = iterator.next();
         view.forceClose();
      }

      this.viewCommands.afterApply(viewCommand);
   }

   /**
    * Carries no arguments; its tag forceClose and SingleStateStrategy let it replace every queued
    * command.
    */
   public class ForceCloseCommand extends ViewCommand<DataRowsView> {
      ForceCloseCommand() {
         super("forceClose", SingleStateStrategy.class);
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.forceClose();
      }
   }

   public class ShowDataCommand extends ViewCommand<DataRowsView> {
      ShowDataCommand() {
         super("showData", SingleStateStrategy.class);
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.showData();
      }
   }

   /**
    * Stores the text passed to showInfo; SkipStrategy means it is applied only to views attached
    * at the call.
    */
   public class ShowInfoCommand extends ViewCommand<DataRowsView> {
      public final String info;

      ShowInfoCommand(String info) {
         super("showInfo", SkipStrategy.class);
         this.info = info;
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.showInfo(this.info);
      }
   }

   public class ShowCriticalErrorCommand extends ViewCommand<DataRowsView> {
      public final String error;

      ShowCriticalErrorCommand(String error) {
         super("showCriticalError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.showCriticalError(this.error);
      }
   }

   public class _showErrorCommand extends ViewCommand<DataRowsView> {
      public final String error;

      _showErrorCommand(String error) {
         super("_showError", SkipStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView._showError(this.error);
      }
   }

   public class SetErrorCommand extends ViewCommand<DataRowsView> {
      public final String error;

      SetErrorCommand(String error) {
         super("setError", SingleStateStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.setError(this.error);
      }
   }

   /**
    * Uses the tag Progress, the same one ShowProgressCommand passes, so the two commands can be
    * matched by tag; hiding gets its own strategy class while showing gets another.
    */
   public class HideProgressCommand extends ViewCommand<DataRowsView> {
      HideProgressCommand() {
         super("Progress", OneExecutionAddToEndSingleStrategyByTag.class);
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.hideProgress();
      }
   }

   /**
    * Its tag is shared with HideProgressCommand; changing either tag alone stops the two from
    * being matched.
    */
   public class ShowProgressCommand extends ViewCommand<DataRowsView> {
      ShowProgressCommand() {
         super("Progress", AddToEndSingleStrategyByTag.class);
      }

      @Override
      public void apply(DataRowsView mvpView) {
         mvpView.showProgress();
      }
   }
}
